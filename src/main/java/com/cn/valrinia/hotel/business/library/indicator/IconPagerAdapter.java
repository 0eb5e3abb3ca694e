package com.cn.valrinia.hotel.business.library.indicator;

/**
 * A pager adapter that can give each tab an icon (0 for none).
 */
public interface IconPagerAdapter {
	/**
	 * Returns 0 when the tab at this index has no icon.
	 */
	int getIconResId(int index);

	int getCount();
}
