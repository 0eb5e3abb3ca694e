/*
 * Decodes camera preview frames on a thread with its own looper. The constructor sets the reader's
 * hints. run() prepares the looper, creates the handler for DECODE and QUIT messages, then
 * releases the latch, so getHandler() callers block until that handler exists. Each DECODE message
 * is decoded from its byte array, width and height. Each one posts exactly one DECODE_SUCCEEDED or
 * DECODE_FAILED message back to the result handler.
 */
package com.cn.valrinia.hotel.business.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, off the main thread; QR codes unless other formats are
 * given. Each frame's outcome goes back to the CaptureActivityHandler.
 */
final class DecodeThread extends Thread {
	/**
	 * Gets one outcome message per decoded frame; CaptureActivityHandler passes itself here.
	 */
	private final Handler resultHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Counted down once in run(), after handler is assigned; getHandler() waits on it.
	 */
	private final CountDownLatch ready = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(Handler resultHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.resultHandler = resultHandler;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// QR_CODE always comes first and any given formats follow, so a null or empty list still
		// decodes QR codes; duplicates are kept as they are.
		Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		if (decodeFormats != null) {
			formats.addAll(decodeFormats);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
	}

	/**
	 * If the wait is interrupted, the interrupt flag is restored and the field is returned as it
	 * stands, which may still be null.
	 */
	Handler getHandler() {
		try {
			ready.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// Made after Looper.prepare(), so the no-argument constructor binds it to this thread's
		// looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == CaptureActivityHandler.DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == CaptureActivityHandler.QUIT) {
					// Ends Looper.loop() below, so run() returns and the thread ends;
					// CaptureActivityHandler.quit() waits up to 500 ms for this.
					Looper.myLooper().quit();
				}
			}
		};
		ready.countDown();
		Looper.loop();
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// A frame without a readable code throws ReaderException, which becomes a null result.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					CameraManager.get().buildLuminanceSource(data, width, height))));
		} catch (ReaderException e) {
			result = null;
		} finally {
			// Runs after every attempt, found or not, so the next frame starts from a reset
			// reader.
			reader.reset();
		}
		if (result != null) {
			// The Result rides in obj; CaptureActivityHandler casts it back and stops scanning.
			Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
