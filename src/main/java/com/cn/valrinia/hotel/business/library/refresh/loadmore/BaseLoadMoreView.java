package com.cn.valrinia.hotel.business.library.refresh.loadmore;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

/**
 * The footer a paging list shows while it loads more: it keeps room below the last row and draws
 * itself there, unless its OnDrawListener draws instead (returns true).
 */
public abstract class BaseLoadMoreView extends RecyclerView.ItemDecoration {

	public interface OnDrawListener {
		boolean onDrawLoadMore(Canvas c, RecyclerView parent);
	}

	protected final RecyclerView recyclerView;
	private OnDrawListener onDrawListener;
	private boolean showing;

	public BaseLoadMoreView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	public void setOnDrawListener(OnDrawListener listener) {
		this.onDrawListener = listener;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
		// Showing adds getLoadMorePadding() below the rows to make room for the footer. Hiding
		// sets bottom padding to 0, replacing whatever bottom padding the list had.
		recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
				recyclerView.getPaddingRight(), showing ? getLoadMorePadding() : 0);
		recyclerView.invalidate();
	}

	protected abstract int getLoadMorePadding();

	protected abstract void onDrawLoadMore(Canvas c, RecyclerView parent);

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent) {
		// A listener returning true has drawn the footer itself. False, or no listener, falls back
		// to onDrawLoadMore.
		if (showing && (onDrawListener == null || !onDrawListener.onDrawLoadMore(c, parent))) {
			onDrawLoadMore(c, parent);
		}
	}
}
