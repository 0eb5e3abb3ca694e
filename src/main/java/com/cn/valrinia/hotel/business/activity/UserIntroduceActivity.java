/*
 * Shows the homestay introduction passed in the "user_introduce" extra and reports this page's
 * start and end to analytics on resume and pause.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class UserIntroduceActivity extends SwipeBackMainActivity {
	private TextView introduceView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_introduce);
		setTitle("民宿简介");
		initLeftButton();
		
		introduceView = (TextView)findViewById(R.id.user_introduce);
		
		Intent intent = getIntent();
		
		String introduce = intent.getStringExtra("user_introduce");
		
		// Four leading spaces indent the first line; if the extra is absent, Java string
		// concatenation shows the text null after them.
		introduceView.setText("    "+introduce);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("民宿简介");
		MobclickAgent.onPause(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("民宿简介");
		MobclickAgent.onResume(this);
	}
}
