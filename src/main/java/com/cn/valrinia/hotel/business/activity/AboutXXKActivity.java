package com.cn.valrinia.hotel.business.activity;

import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.util.AppManager;

/**
 * Screen that shows the about page. It registers itself with AppManager and reports page visits to
 * MobclickAgent.
 */
public class AboutXXKActivity extends SwipeBackMainActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.about_xxk);
		setTitle("关于山居伴");
		initLeftButton();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name here must match the one passed to onPageStart in onResume, so that the
		// start and end of each visit pair up.
		MobclickAgent.onPageEnd("关于山居伴");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("关于山居伴");
		MobclickAgent.onResume(this);
	}
}
