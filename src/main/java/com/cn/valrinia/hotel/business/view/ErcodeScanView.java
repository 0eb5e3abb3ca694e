/*
 * Paints the scan overlay: a translucent dark mask around the framing rectangle and an orange
 * L-shaped mark at each of its corners. Every pass asks CameraManager for the current rectangle,
 * so it follows whatever frame the camera side reports.
 */
package com.cn.valrinia.hotel.business.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cn.valrinia.hotel.business.camera.CameraManager;

/**
 * The scan frame over the camera preview: the preview is dimmed outside the frame and the frame's
 * corners are marked.
 */
public class ErcodeScanView extends View {
	/**
	 * One paint is reused for every rectangle; its colour is set before each group, so it carries
	 * no state between draws.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ErcodeScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the live preview again after a result. */
	public void clearResultBitmap() {
		// Redraws from the current framing rectangle.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// Without a camera manager nothing is drawn at all, not even the mask.
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		// 0x60000000 is black at alpha 0x60 (96 of 255, about 38%), so the preview shows through
		// dimmed.
		paint.setColor(0x60000000);
		// The top and bottom bands span the full width, while the side bands span only the frame's
		// height. The four bands therefore never overlap, and the frame itself stays undimmed.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setColor(Color.parseColor("#ff6600"));
		// Each corner arm is a tenth of the frame's width and 8 pixels thick; a 600-pixel frame
		// gives 60-pixel arms.
		int corner = frame.width() / 10;
		int thick = 8;
		// Each corner is two rectangles, a horizontal arm and a vertical arm, which together form
		// an L.
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);
	}
}
