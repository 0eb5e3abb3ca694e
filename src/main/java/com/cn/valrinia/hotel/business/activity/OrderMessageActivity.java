/*
 * Shows order notifications in two tabs, completed and refunded orders, with the same pager and
 * indicator setup as the order list. The account id comes from the "account_id" extra and is
 * exposed through getAccountId, while "index_item" picks the starting tab. An empty account id
 * closes the screen before any layout is set.
 */
package com.cn.valrinia.hotel.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.TabPagerAdapter;
import com.cn.valrinia.hotel.business.fragment.CompletedOrderFragment;
import com.cn.valrinia.hotel.business.fragment.RefundedOrderFragment;
import com.cn.valrinia.hotel.business.library.indicator.LazyViewPager;
import com.cn.valrinia.hotel.business.library.indicator.TabPageIndicator;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.ArrayList;

/**
 * 订单通知
 * OrderMessageActivity.java
 */
public class OrderMessageActivity extends SwipeBackMainActivity {
	private String accountId;

	private LazyViewPager viewPager;
	private TabPageIndicator tabIndicator;
	
	private RefundedOrderFragment refundedFragment;
	private CompletedOrderFragment completedFragment;
	private int initialIndex;
	/**
	 * Returns the "account_id" extra read in onCreate; it is null until onCreate has run.
	 */
	public String getAccountId() {
		return accountId;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountId = getIntent().getStringExtra("account_id");
		// Defaults to 0, the "已完成订单" tab; 1 opens "已退款订单".
		initialIndex = getIntent().getIntExtra("index_item", 0);
		if(TextUtils.isEmpty(accountId)){
			showToast("数据丢失,请重启程序");
			finish();
		}else{
			// The activity is registered with AppManager only on the valid path.
			AppManager.getInstance().addActivity(this);
			setContentView(R.layout.order_message);
			setTitle("订单信息");
			initLeftButton();
			tabIndicator = (TabPageIndicator) findViewById(R.id.order_message_title);
			viewPager = (LazyViewPager) findViewById(R.id.order_message_vp);
			ArrayList<Fragment> fragments = new ArrayList<Fragment>();
			completedFragment = new CompletedOrderFragment();
			fragments.add(completedFragment);
			refundedFragment = new RefundedOrderFragment();
			fragments.add(refundedFragment);
			String titles[] = new String[]{"已完成订单","已退款订单"};
			TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
			viewPager.setAdapter(pagerAdapter);
			tabIndicator.setTextChangeColor(new int[]{R.color.text_color_9,R.color.text_color_f60});
			tabIndicator.setViewPager(viewPager);	
			// Applied after setAdapter and setViewPager; with no "index_item" extra the pager
			// stays on the first tab.
			viewPager.setCurrentItem(initialIndex);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
