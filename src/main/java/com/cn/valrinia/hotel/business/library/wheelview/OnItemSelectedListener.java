/*
 * Callback for LoopView, receiving the item index a drag settles on.
 */
package com.cn.valrinia.hotel.business.library.wheelview;

public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
