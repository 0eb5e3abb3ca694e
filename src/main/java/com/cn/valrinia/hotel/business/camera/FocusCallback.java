/*
 * Relays a camera auto-focus result to a Handler as a delayed Message carrying the success flag as
 * a Boolean. configure must run before each focus request, because the handler is dropped after
 * one callback.
 */
package com.cn.valrinia.hotel.business.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class FocusCallback implements Camera.AutoFocusCallback {

	private static final String TAG = FocusCallback.class.getSimpleName();

	private Handler handler;
	private int messageWhat;

	void configure(final Handler handler, final int message) {
		this.handler = handler;
		this.messageWhat = message;
	}

	// Forwards the focus result to the handler once, after a delay.
	@Override
	public void onAutoFocus(final boolean success, final Camera camera) {
		if (handler != null) {
			final Message message = handler.obtainMessage(messageWhat, success);
			handler.sendMessageDelayed(message, 1500L);
			// Clearing the handler makes later callbacks only log until configure is called again.
			handler = null;
		} else {
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}

}
