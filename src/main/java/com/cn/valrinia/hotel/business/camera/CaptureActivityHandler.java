package com.cn.valrinia.hotel.business.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cn.valrinia.hotel.business.activity.ZxingActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Drives scanning for ZxingActivity: starts the preview and the decode thread, feeds preview
 * frames to the decoder one at a time and keeps the camera focusing; a decoded code goes to the
 * activity, a frame without one brings the next frame.
 */
public final class CaptureActivityHandler extends Handler {
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int QUIT = 5;

	private final ZxingActivity activity;
	private final DecodeThread decodeThread;
	private boolean scanning;

	public CaptureActivityHandler(ZxingActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		// Bound to the main looper, so handleMessage and the activity calls run on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet);
		decodeThread.start();
		// The preview must be running first: frame and focus requests do nothing unless
		// previewing.
		CameraManager.get().startPreview();
		scanning = true;
		// Blocks until the decode thread has built its handler.
		CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			if (scanning) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			// Stops further frame and focus requests; the next focus result then ends the focus
			// loop.
			scanning = false;
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			if (scanning) {
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			}
			break;
		}
	}

	public void quit() {
		scanning = false;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Waits at most 500 ms. The removals below also catch results posted by a decode that
			// finished during the wait.
			decodeThread.join(500);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
