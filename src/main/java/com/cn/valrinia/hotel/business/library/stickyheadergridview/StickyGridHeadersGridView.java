package com.cn.valrinia.hotel.business.library.stickyheadergridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that shows a StickyGridHeadersSimpleAdapter in sections: each section starts on a new
 * row with its header across the row, and its items fill the rows after it. Item clicks report
 * the adapter's own positions; headers and fillers are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {
	private SectionAdapter sections;
	/** The columns asked for; set while GridView's constructor reads the layout, so no initializer. */
	private int columns;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets header cells draw their header wider than their own column.
		setClipChildren(false);
	}

	@Override
	public void setNumColumns(int numColumns) {
		// Read only when the cells are laid out, so a new count reaches the sections at the next
		// adapter change or setAdapter.
		columns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Only a StickyGridHeadersSimpleAdapter is wrapped. Any other adapter is shown as plain
		// items.
		sections = adapter instanceof StickyGridHeadersSimpleAdapter
				? new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter) : null;
		super.setAdapter(sections != null ? sections : adapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions map back to the adapter's own positions; headers and fillers map
				// to -1 and are not reported. The id passed on is still the grid's.
				int item = sections == null ? position : sections.item(position);
				if (item >= 0) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	/**
	 * Each cell is {kind, item}. A grid row is as tall as its last cell, so the cells that fill a
	 * row out are hidden copies of a cell of that row: an item's or the header's.
	 */
	private class SectionAdapter extends BaseAdapter {
		private static final int ITEM = 0;
		private static final int ITEM_FILL = 1;
		private static final int HEADER = 2;
		private static final int HEADER_FILL = 3;
		private final StickyGridHeadersSimpleAdapter items;
		private final List<int[]> cells = new ArrayList<int[]>();

		SectionAdapter(StickyGridHeadersSimpleAdapter items) {
			this.items = items;
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
			layoutCells();
		}

		private void layoutCells() {
			cells.clear();
			// A column count below 1 is treated as one column.
			int rowLength = Math.max(1, columns);
			for (int i = 0; i < items.getCount(); i++) {
				// A section starts at item 0 and wherever the header id changes. An id that comes
				// back later starts another section.
				if (i == 0 || items.getHeaderId(i) != items.getHeaderId(i - 1)) {
					// Pads out the last row of the previous section before the header. At i = 0
					// the item is -1, so nothing is added. With 3 columns and ids A,A,A,A,B the
					// cells are H,HF,HF / 0,1,2 / 3,F,F / H,HF,HF / 4,F,F, which is 15 cells.
					fillRow(rowLength, i - 1);
					cells.add(new int[] { HEADER, i });
					for (int column = 1; column < rowLength; column++) {
						cells.add(new int[] { HEADER_FILL, i });
					}
				}
				cells.add(new int[] { ITEM, i });
			}
			fillRow(rowLength, items.getCount() - 1);
		}

		private void fillRow(int rowLength, int item) {
			// Fillers copy the row's last item so the row keeps that item's height. An item of -1
			// means there are no items yet, and nothing is padded.
			while (item >= 0 && cells.size() % rowLength != 0) {
				cells.add(new int[] { ITEM_FILL, item });
			}
		}

		/** The adapter's own position at a grid position, or -1 for a header or filler. */
		int item(int position) {
			int[] cell = cells.get(position);
			return cell[0] == ITEM ? cell[1] : -1;
		}

		@Override
		public void notifyDataSetChanged() {
			// Cells are rebuilt before observers hear of the change, so the grid reads the new
			// count.
			layoutCells();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			return item(position) >= 0 ? items.getItem(item(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			// The grid position, not the wrapped adapter's id.
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return item(position) >= 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			// One extra type, numbered items.getViewTypeCount(), is for header cells, so a
			// recycled HeaderCell never reaches items.getView and an item view never reaches the
			// header branch.
			return items.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int[] cell = cells.get(position);
			// Header and header filler share that type.
			return cell[0] >= HEADER ? items.getViewTypeCount() : items.getItemViewType(cell[1]);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int[] cell = cells.get(position);
			if (cell[0] < HEADER) {
				View view = items.getView(cell[1], convertView, parent);
				// Fillers are invisible copies: they take up height but show nothing.
				view.setVisibility(cell[0] == ITEM ? View.VISIBLE : View.INVISIBLE);
				return view;
			}
			// A recycled view of the header type is always a HeaderCell.
			HeaderCell header = convertView != null ? (HeaderCell) convertView : new HeaderCell();
			View child = items.getHeaderView(cell[1], header.getChildCount() > 0 ? header.getChildAt(0) : null, header);
			// Re-added only when the adapter returned a different view, not when it reused the old
			// one.
			if (header.getChildCount() == 0 || header.getChildAt(0) != child) {
				header.removeAllViews();
				header.addView(child);
			}
			child.setVisibility(cell[0] == HEADER ? View.VISIBLE : View.INVISIBLE);
			return header;
		}
	}

	/** A header's cell: one column wide in the grid, its header drawn across the whole row. */
	private class HeaderCell extends FrameLayout {
		HeaderCell() {
			super(StickyGridHeadersGridView.this.getContext());
			setClipChildren(false);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View child = getChildAt(0);
			int cellWidth = MeasureSpec.getSize(widthMeasureSpec);
			// For a 100px cell, 3 columns and 10px spacing: 100 * 3 + 10 * 2 = 320.
			int rowWidth = cellWidth * columns + getHorizontalSpacing() * (columns - 1);
			child.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Reports a one-column width but the header's height, so the grid row is as tall as
			// the header.
			setMeasuredDimension(cellWidth, child.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View child = getChildAt(0);
			// Lays the header out at full row width, past the cell's right edge;
			// clipChildren(false) lets it show.
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
}
