/*
 * Runs a camera scan screen that shows the preview on a SurfaceView and passes the decoded text on
 * to the order screen. onCreate sets up CameraManager and the views. Each onResume calls
 * initState, which opens the camera at once if the surface still exists, or registers this
 * activity as the surface callback so surfaceCreated opens it. initCamera opens the driver and
 * creates the CaptureActivityHandler. handleDecode starts OrderInforActivity with the text and
 * finishes. onPause quits the handler and closes the camera, so every resume opens it again;
 * hasSurface is shared between the surface callbacks and initState.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.camera.CameraManager;
import com.cn.valrinia.hotel.business.camera.CaptureActivityHandler;
import com.cn.valrinia.hotel.business.camera.InactivityTimer;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.view.ErcodeScanView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码类
 */
public class ZxingActivity  extends SwipeBackMainActivity implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Created only by initCamera after the camera opens, and quit and set to null in onPause;
	 * getHandler returns null while the camera is closed.
	 */
	private CaptureActivityHandler handler;
	private ErcodeScanView viewfinderView;
	/**
	 * Set true in surfaceCreated and false in surfaceDestroyed; initState reads it to choose
	 * between opening the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null in initState with characterSet, so both are null whenever they reach the
	 * CaptureActivityHandler constructor in this code.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	/**
	 * Recomputed on every resume: true only when the ringer mode is normal.
	 */
	private boolean playBeep;
	private boolean vibrate;
	private Context mContext;
	private SurfaceView previewView;
	/**
	 * 结果
	 */
	private String resultString = "";

	/**
	 * Screen width in pixels, read from the display metrics in initViews.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.zxing);
		setTitle("扫描二维码");
		initLeftButton();
		mContext = this;
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		// Must run before onResume, because initState reads previewView.
		initViews();
		hasSurface = false;
		// Told about each decode in handleDecode and shut down in onDestroy.
		inactivityTimer = new InactivityTimer(this);
	}

	private void initViews() {
		viewfinderView = (ErcodeScanView) findViewById(R.id.viewfinder_view);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume because onPause closes the camera.
		initState();
		MobclickAgent.onPageStart("扫描二维码");
		MobclickAgent.onResume(this);
	}

	private void initState() {
		SurfaceHolder surfaceHolder = previewView.getHolder();
		if (hasSurface) {
			// activity在paused时但不会stopped,因此surface仍旧存在；
			// surfaceCreated()不会调用，因此在这里初始化camera
			initCamera(surfaceHolder);
		} else {
			// 重置callback，等待surfaceCreated()来初始化camera
			surfaceHolder.addCallback(this);
			// Push-buffer type is needed for camera preview on older Android versions and is
			// ignored on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer mode turns the beep off.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		vibrate = true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	public ErcodeScanView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * 接扫描后的结果
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		resultString = rawResult.getText();
		// Empty decoded text only shows a toast and keeps this screen open.
		if (resultString.equals("")) {
			Toast.makeText(ZxingActivity.this, "Scan failed!",Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(ZxingActivity.this, OrderInforActivity.class);
			intent.putExtra("result", resultString);
			startActivity(intent);
			// Finishing removes the scanner from the back stack, so Back from the order screen
			// does not return here.
			finish();
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// If the driver fails to open, return before any handler is created, so handler stays
			// null.
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Both initState and surfaceCreated can reach here, and this guard keeps a single handler.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Quit the handler before closing the camera; setting it to null lets the next
			// initCamera build a new one.
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeDriver();
		MobclickAgent.onPageEnd("扫描二维码");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next initState sees false, registers the callback again and waits for
		// surfaceCreated.
		hasSurface = false;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.clearResultBitmap();
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void onClick(View v) {
	}
}
