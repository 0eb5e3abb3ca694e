/*
 * Checks the scan flow: the home screen's scan button opens the scanner, whose private camera is
 * reached by reflection once its preview surface is reported. NV21 frames built by frame are
 * pushed through the shadow camera by deliver. The first is blank and must leave the scanner open;
 * the second holds a QR code and must open that order's screen.
 */
package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cn.valrinia.hotel.business.activity.HomeActivity;
import com.cn.valrinia.hotel.business.activity.OrderInforActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.ZxingActivity;
import com.cn.valrinia.hotel.business.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The scan button, a preview frame holding a guest's QR code, the order it names. */
public class ScanTest extends AppTest {

	/** A camera preview frame (NV21) of a white scene, with the QR code of text in it if given. */
	private static byte[] frame(int width, int height, String text) throws Exception {
		// NV21 holds width*height luma bytes, then half as many interleaved chroma bytes; 640 by
		// 480 gives 307200 + 153600 = 460800.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						// Dark modules are written to luma only, offset 200 right and 100 down, so
						// a frame under 440 by 340 would cut the code.
						frame[(y + 100) * width + x + 200] = 0;
					}
				}
			}
		}
		return frame;
	}

	/** Hands the camera's preview callback a frame; as on a device, a one-shot callback fires once. */
	private static void deliver(Camera camera, byte[] frame) {
		shadowOf(camera).invokePreviewCallback(frame);
		camera.setOneShotPreviewCallback(null);
	}

	@Test
	public void scannedOrderCodeOpensTheOrder() throws Exception {
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.zxing_btn);
		ZxingActivity scan = next(home, ZxingActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.get());
		assertEquals(holder, shadowOf(camera).getPreviewDisplay());
		Camera.Size size = camera.getParameters().getPreviewSize();

		deliver(camera, frame(size.width, size.height, null));
		int[] ticks = { 0 };
		// True only on its sixth check, so the blank frame gets a few rounds to be read.
		waitFor("the empty frame to be read", () -> ++ticks[0] > 5);
		assertFalse(scan.isFinishing());
		byte[] code = frame(size.width, size.height, "YJ1003");
		waitFor("scanning to go on and read the code", () -> {
			// Resent on every check, since deliver clears the callback and the next frame reaches
			// the scanner only once it sets one again.
			deliver(camera, code);
			return scan.isFinishing();
		});
		OrderInforActivity order = next(scan, OrderInforActivity.class);
		assertEquals("YJ1003", order.getIntent().getStringExtra("result"));
		waitFor("the order", () -> "YJ1003".equals(text(order, R.id.order_num)));
		assertEquals("王芳 13805711003", text(order, R.id.user_infor_text));
	}
}
