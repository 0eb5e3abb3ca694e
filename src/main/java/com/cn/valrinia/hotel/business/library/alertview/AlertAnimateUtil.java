/*
 * Maps a dialog gravity and a direction to the matching enter or exit animation resource.
 */
package com.cn.valrinia.hotel.business.library.alertview;

import android.view.Gravity;

import com.cn.valrinia.hotel.business.library.R;

public class AlertAnimateUtil {
    private static final int INVALID = -1;

    /**
     * Compares the whole gravity value, so a combined value such as BOTTOM with a horizontal flag
     * matches no case and returns -1.
     */
    static int getAnimationResource(int gravity, boolean in) {
        int animResId = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                animResId = in ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            case Gravity.CENTER:
                animResId = in ? R.anim.fade_in_center : R.anim.fade_out_center;
                break;
        }
        return animResId;
    }
}
