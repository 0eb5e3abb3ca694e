package com.cn.valrinia.hotel.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A month grid as tall as all its rows, for a page that scrolls.
 */
public class CalendarGridView extends GridView {

	public CalendarGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A height of AT_MOST this large measures every row. The shift keeps the value within
		// MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
