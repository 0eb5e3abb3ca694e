/*
 * Process-wide holder that runs before any activity. onCreate sets the static instance and the
 * request queue, which activities reach through the static getters, then sets up push and image
 * loading. The user id and homestay id are cached in memory and re-read from preferences whenever
 * the cached value is empty. Both static getters return null until onCreate has run.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.ImagePipelineConfigProvider;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Set;

/**
 * 全局Application
 *
 */
public class HotelBusinessApplication extends Application {

	/**
	 * Shared by every ApiRequest the activities build.
	 */
	private static RequestQueue requestQueue;
	private static HotelBusinessApplication instance;
	private String userId;
	private boolean debug;
	private String hid;

	public static RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public static HotelBusinessApplication getInstance() {
		return instance;
	}

	/**
	 * Calls getInstance(), so it needs onCreate to have run first.
	 */
	public static void logDebug(String message) {
		if (getInstance().isDebug()) {
			Log.i("D_NetWork", message);
		}
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDebug(boolean flag) {
		this.debug = flag;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	/**
	 * When the cache is empty, reads the "userid" preference, caches it and returns it. A
	 * still-empty preference is simply read again on the next call.
	 */
	public String getSysUserId() {
		if (TextUtils.isEmpty(userId)) {
			return userId = AppHelper.getPreference("userid", this);
		}
		return userId;
	}

	public String getHid() {
		if (TextUtils.isEmpty(hid)) {
			return hid = AppHelper.getPreference("hid", this);
		}
		return hid;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the static getter works for everything that runs afterwards.
		instance = this;
		setDebug(false);
		setUserId(AppHelper.getPreference("userid", this));
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		// The push alias is set only for a stored user; LoginActivity sets it after a fresh login.
		if (!TextUtils.isEmpty(AppHelper.getPreference("userid", this))) {
			JPushInterface.setAliasAndTags(this, getSysUserId(), null,
					new TagAliasCallback() {
						@Override
						public void gotResult(int responseCode, String alias,
								Set<String> tags) {
						}
					});
		}
		// Created here so the queue exists before any activity issues a request.
		requestQueue = Volley.newRequestQueue(this);
		requestQueue.start();
		Fresco.initialize(this,
				ImagePipelineConfigProvider.createImagePipelineConfig(this));
	}
}
