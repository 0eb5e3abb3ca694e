/*
 * Callback taking a single object when a dismiss happens.
 */
package com.cn.valrinia.hotel.business.library.alertview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
