package com.cn.valrinia.hotel.business.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the camera for the scan screen: opens it onto the preview surface, runs the preview, hands
 * single preview frames and auto-focus results to handlers, and gives the on-screen scan frame.
 */
public final class CameraManager {
	private static CameraManager cameraManager;
	private final Context context;
	private final FocusCallback focusCallback = new FocusCallback();
	private Camera camera;
	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call's context is kept; later calls are ignored, and get() returns null until
	 * this has run.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * While a camera is open this does nothing, so a different holder passed then is not attached.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Turns only the on-screen preview for a portrait screen; preview frames keep the
			// sensor's landscape layout.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Cleared with the camera so that, after a reopen, startPreview runs again.
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Drops a pending one-shot frame request so no frame reaches the decoder once the
			// preview has stopped.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message (arg1 width, arg2 height, obj data). */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			// One callback object is reused, so only the latest handler and message get the focus
			// result.
			focusCallback.configure(handler, message);
			camera.autoFocus(focusCallback);
		}
	}

	/** The square on screen where the code is to be held, centred. */
	public Rect getFramingRect() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// On a 1080x1920 screen the side is 1080*5/8 = 675, left is (1080-675)/2 = 202, and top is
		// (1920-675)/3 = 415. The square is centred across but sits above the middle.
		int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
		int left = (metrics.widthPixels - side) / 2;
		int top = (metrics.heightPixels - side) / 3;
		return new Rect(left, top, left + side, top + side);
	}

	/** The whole frame: a QR code is found in any orientation, so the landscape frame needs no turn. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
