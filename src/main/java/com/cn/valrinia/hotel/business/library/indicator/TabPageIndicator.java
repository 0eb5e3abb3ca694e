/*
 * Builds one equal-width TextView per adapter page when setViewPager is called, and registers
 * itself as the pager's page-change listener. Tapping a tab moves the pager. The pager's
 * onPageSelected then records the position and recolours every tab, so colours follow the pager
 * after a tap or a swipe. setViewPager needs the pager's adapter already set, and must be called
 * again if the page count changes.
 */
package com.cn.valrinia.hotel.business.library.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the pages' titles. Tapping a tab shows
 * its page; the selected tab's text takes the selected colour.
 */
public class TabPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	/**
	 * Defaults until setTextChangeColor replaces both.
	 */
	private int normalColor = Color.DKGRAY;
	private int selectedColor = Color.BLACK;
	private int selected;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/** Colour resource ids: {normal, selected}. */
	public void setTextChangeColor(int[] colorResIds) {
		// Resolved once here; an array with fewer than two entries throws
		// ArrayIndexOutOfBoundsException. It works before or after setViewPager, since
		// updateColors walks whatever tabs exist.
		normalColor = getResources().getColor(colorResIds[0]);
		selectedColor = getResources().getColor(colorResIds[1]);
		updateColors();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Replaces any listener set earlier on the pager, as setOnPageChangeListener keeps only
		// one.
		pager.setOnPageChangeListener(this);
		// Clears tabs from an earlier call, so calling again rebuilds the row instead of appending
		// to it.
		removeAllViews();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setPadding(0, padding, 0, padding);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Read from the pager, so the right tab is coloured even when the pager does not start on
		// page 0.
		selected = pager.getCurrentItem();
		updateColors();
	}

	/**
	 * Casts each child to TextView, so only the tabs built in setViewPager may live in this
	 * layout.
	 */
	private void updateColors() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == selected ? selectedColor : normalColor);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selected = position;
		updateColors();
	}

	/**
	 * Scroll progress is not shown; only a selected page changes the colours.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
