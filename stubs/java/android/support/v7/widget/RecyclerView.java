/*
 * Stand-in for recyclerview-v7's RecyclerView, which is not served here: a small working list on
 * top of ListView. An Adapter's holders are created, bound and reused through a bridge adapter;
 * ItemDecorations draw under and over the rows; getChildAdapterPosition maps a row (or a view in
 * it) to its position. Only the members the app calls.
 */
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class RecyclerView extends ListView {

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		private final DataSetObservable observable = new DataSetObservable();

		public abstract int getItemCount();

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public final void notifyDataSetChanged() {
			observable.notifyChanged();
		}
	}

	public abstract static class LayoutManager {
	}

	public abstract static class ItemDecoration {
		public void onDraw(Canvas c, RecyclerView parent) {
		}

		public void onDrawOver(Canvas c, RecyclerView parent) {
		}
	}

	private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();
	private final WeakHashMap<View, ViewHolder> holders = new WeakHashMap<View, ViewHolder>();

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(null);
	}

	/**
	 * The manager is ignored and rows always form one vertical list; RecyclerView itself lays out
	 * no rows until a layout manager is set.
	 */
	public void setLayoutManager(LayoutManager layoutManager) {
	}

	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void addItemDecoration(ItemDecoration decoration) {
		decorations.add(decoration);
		invalidate();
	}

	public int getChildAdapterPosition(View child) {
		return getPositionForView(child);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAdapter(final Adapter adapter) {
		BaseAdapter bridge = new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getItemCount();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = convertView == null ? null : holders.get(convertView);
				if (holder == null) {
					// Every holder is made with view type 0 and may be rebound to any row;
					// RecyclerView passes the adapter's getItemViewType for the position.
					holder = adapter.onCreateViewHolder(parent, 0);
					holders.put(holder.itemView, holder);
				}
				adapter.onBindViewHolder(holder, position);
				return holder.itemView;
			}
		};
		adapter.observable.registerObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				bridge.notifyDataSetChanged();
			}
		});
		setAdapter(bridge);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (ItemDecoration decoration : decorations) {
			decoration.onDraw(canvas, this);
		}
		super.dispatchDraw(canvas);
		for (ItemDecoration decoration : decorations) {
			decoration.onDrawOver(canvas, this);
		}
	}
}
