/*
 * Draws a rounded on/off switch whose state lives in toggleOn: the click handler flips it, redraws
 * and notifies the listener, while the setters change it and redraw without notifying.
 */
package com.cn.valrinia.hotel.business.library.togglebuttom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener; setToggleOn and setToggleOff only set
 * the state.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean toggleOn;
	private OnToggleChanged listener;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state flips and redraw is asked for before the listener hears, so it
				// receives the new value.
				toggleOn = !toggleOn;
				invalidate();
				if (listener != null) {
					listener.onToggle(toggleOn);
				}
			}
		});
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 30 dp unless the parent fixes or caps the size.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the height, so the track has fully round ends and the knob fits its height.
		float radius = getHeight() / 2f;
		paint.setColor(toggleOn ? Color.parseColor("#ff6600") : Color.parseColor("#cccccc"));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The knob sits at the right end when on and the left when off, inset 3px from the track's
		// edge.
		canvas.drawCircle(toggleOn ? getWidth() - radius : radius, radius, radius - 3, paint);
	}
}
