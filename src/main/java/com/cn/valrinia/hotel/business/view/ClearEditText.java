package com.cn.valrinia.hotel.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * The search box; it can shake to show that it needs input.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A sideways shake repeated counts times within a second. */
	public static Animation createShakeAnimation(int counts) {
		// The CycleInterpolator's sine swings the view up to 10 pixels either side of its place,
		// counts times within the 1000 ms.
		Animation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setInterpolator(new CycleInterpolator(counts));
		shake.setDuration(1000);
		return shake;
	}
}
