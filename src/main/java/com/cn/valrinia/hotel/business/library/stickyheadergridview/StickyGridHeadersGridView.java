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
 * the adapter's own positions; headers and blank cells are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {
	private static final int BLANK = -1;
	private SectionAdapter sections;

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sections = adapter instanceof StickyGridHeadersSimpleAdapter
				? new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter) : null;
		super.setAdapter(sections != null ? sections : adapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = sections == null ? position : sections.cells.get(position);
				if (item >= 0) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	/** Header cells are stored as -2 - item, blank cells as BLANK, item cells as their position. */
	private class SectionAdapter extends BaseAdapter {
		private final StickyGridHeadersSimpleAdapter items;
		private final List<Integer> cells = new ArrayList<Integer>();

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
			int columns = Math.max(1, getNumColumns());
			for (int i = 0; i < items.getCount(); i++) {
				if (i == 0 || items.getHeaderId(i) != items.getHeaderId(i - 1)) {
					fillRow(columns);
					cells.add(-2 - i);
					fillRow(columns);
				}
				cells.add(i);
			}
			fillRow(columns);
		}

		private void fillRow(int columns) {
			while (cells.size() % columns != 0) {
				cells.add(BLANK);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			layoutCells();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			int cell = cells.get(position);
			return cell >= 0 ? items.getItem(cell) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return cells.get(position) >= 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			return items.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int cell = cells.get(position);
			if (cell >= 0) {
				return items.getItemViewType(cell);
			}
			return items.getViewTypeCount() + (cell == BLANK ? 0 : 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cell = cells.get(position);
			if (cell >= 0) {
				return items.getView(cell, convertView, parent);
			}
			if (cell == BLANK) {
				return convertView != null ? convertView : new View(getContext());
			}
			HeaderCell header = convertView != null ? (HeaderCell) convertView : new HeaderCell();
			View child = items.getHeaderView(-2 - cell, header.getChildCount() > 0 ? header.getChildAt(0) : null, header);
			if (header.getChildCount() == 0 || header.getChildAt(0) != child) {
				header.removeAllViews();
				header.addView(child);
			}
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
			int rowWidth = StickyGridHeadersGridView.this.getWidth();
			child.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), child.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View child = getChildAt(0);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}
}
