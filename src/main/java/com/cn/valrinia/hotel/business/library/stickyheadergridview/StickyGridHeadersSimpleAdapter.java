package com.cn.valrinia.hotel.business.library.stickyheadergridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose items fall into sections: consecutive items with one header id share the
 * header made for the first of them.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	/**
	 * Neighbouring positions with equal ids fall into one section.
	 */
	long getHeaderId(int position);

	/**
	 * Called with the first position of a section.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
