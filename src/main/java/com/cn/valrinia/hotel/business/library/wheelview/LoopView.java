/*
 * Draws a vertical text wheel, five rows tall, with the selected item between two lines in the
 * middle row. selected is the only position state: setInitPosition, drags and drawing all read or
 * write it. A drag computes the new index from the distance moved since touch down, wrapping it
 * when looping and clamping it otherwise. The listener hears only when a gesture ends on an item
 * other than the one it started on.
 */
package com.cn.valrinia.hotel.business.library.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items, five rows shown, the middle one selected. Dragging turns it one row per
 * row height; when the drag ends on another item the listener hears its index.
 */
public class LoopView extends View {
	private static final int VISIBLE_ROWS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Held by reference, so later changes to the caller's list show at the next redraw.
	 */
	private List<String> items = new ArrayList<String>();
	private String label = "";
	private boolean loop = true;
	/**
	 * Index of the middle row's item; wrapped into range after a looping drag.
	 */
	private int selected;
	private OnItemSelectedListener listener;
	private float downY;
	/**
	 * The selection at touch down, so a drag is measured from where it began rather than
	 * accumulated.
	 */
	private int downSelected;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		setTextSize(16);
	}

	public void setItems(List<String> items, String label) {
		this.items = items;
		this.label = label;
		invalidate();
	}

	public void setNotLoop() {
		loop = false;
	}

	public void setInitPosition(int position) {
		selected = position;
		invalidate();
	}

	/** In sp. */
	public void setTextSize(float size) {
		paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		requestLayout();
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	private int rowHeight() {
		// Each row is twice the text size: 16sp at scaledDensity 2 gives 64px rows.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height always fits exactly five rows, whatever the parent asks.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				rowHeight() * VISIBLE_ROWS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int row = rowHeight();
		float middle = getHeight() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - row / 2f, getWidth(), middle - row / 2f, paint);
		canvas.drawLine(0, middle + row / 2f, getWidth(), middle + row / 2f, paint);
		// Offsets run from -2 to 2 around the middle row; an empty list draws only the lines.
		for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2 && !items.isEmpty(); offset++) {
			int index = selected + offset;
			if (loop) {
				// Wraps negative indexes too: with ten items, selected 0 and offset -2 gives (-2 %
				// 10 + 10) % 10 = 8.
				index = (index % items.size() + items.size()) % items.size();
			} else if (index < 0 || index >= items.size()) {
				continue;
			}
			paint.setColor(offset == 0 ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
			// Subtracting half of ascent plus descent centres the text vertically on its row.
			float baseline = middle + offset * row - (paint.ascent() + paint.descent()) / 2;
			// Only the middle row gets the label appended.
			canvas.drawText(items.get(index) + (offset == 0 ? label : ""), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up raises the index: down at y 300, now at 200, with 64px rows gives
			// round(1.5625) = 2 rows on.
			int index = downSelected + Math.round((downY - event.getY()) / rowHeight());
			// Without looping the index is held between 0 and the last item; an empty list leaves
			// it at 0.
			selected = loop ? index : Math.max(0, Math.min(items.size() - 1, index));
			if (loop && !items.isEmpty()) {
				selected = (selected % items.size() + items.size()) % items.size();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Up and cancel both report, but only when the selection differs from the one at touch
			// down.
			if (selected != downSelected && listener != null) {
				listener.onItemSelected(selected);
			}
			break;
		}
		return true;
	}
}
