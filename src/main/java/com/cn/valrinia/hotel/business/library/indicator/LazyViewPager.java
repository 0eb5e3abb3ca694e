package com.cn.valrinia.hotel.business.library.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that keeps all its pages once made, so each list page keeps its rows and stays
 * registered for the events that reload it.
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// Keeps every page but the shown one alive offscreen. For example, 4 pages give a limit of
		// 3, and 0 or 1 pages still give 1. The adapter must not be null.
		setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
		super.setAdapter(adapter);
	}
}
