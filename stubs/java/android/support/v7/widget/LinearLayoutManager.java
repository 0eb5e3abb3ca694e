/*
 * Stand-in for recyclerview-v7's LinearLayoutManager, which is not served here: the stand-in
 * RecyclerView always lays its rows out in one vertical list.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	/**
	 * Empty here; in recyclerview-v7 this sets a vertical, non-reversed layout.
	 */
	public LinearLayoutManager(Context context) {
	}
}
