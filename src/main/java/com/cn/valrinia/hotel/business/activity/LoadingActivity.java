/*
 * Splash screen that waits about three seconds, then opens login or home depending on whether a
 * user id is stored. A handler message every 1000 ms drives countDown, and the handler posts the
 * next message while the returned count is still positive.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.util.AppHelper;

public class LoadingActivity extends MainActivity {

	/**
	 * Ticks left before the redirect.
	 */
	private int countdown = 3;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick schedules the next one until the countdown reaches 0 and redirects.
			if (msg.what == 0 && countDown() > 0) {
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	/**
	 * Trace: 3→2 reposts, 2→1 reposts, 1→0 redirects and finishes and returns 0, so no further
	 * tick is posted.
	 */
	private int countDown() {
		countdown -= 1;
		if (countdown == 0) {
			// An empty stored id sends the user to login, otherwise to home.
			if (TextUtils.isEmpty(AppHelper.getPreference("userid", this))) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, HomeActivity.class));
			}
			finish();
		}
		return countdown;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_layout);
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash early drops the pending tick, so no redirect follows.
		handler.removeMessages(0);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("悦居加载过渡页面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("悦居加载过渡页面");
		MobclickAgent.onResume(this);
	}
}
