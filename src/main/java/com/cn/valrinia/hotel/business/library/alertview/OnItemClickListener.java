/*
 * Callback taking an object and the clicked item's int position.
 */
package com.cn.valrinia.hotel.business.library.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
