/*
 * Draws a light grey line along the bottom edge of every visible row.
 */
package com.cn.valrinia.hotel.business.library.refresh.loadmore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line under each row of a vertical list (orientation 1).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint paint = new Paint();

	public DividerItemDecoration(Context context, int orientation) {
		paint.setColor(Color.parseColor("#dddddd"));
		// At least 1px wide, otherwise one dp: density 3 gives a 3px line.
		paint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// Drawn in onDraw, so the line goes beneath the rows' own content.
			c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
		}
	}
}
