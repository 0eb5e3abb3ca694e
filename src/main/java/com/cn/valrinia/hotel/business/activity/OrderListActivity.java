/*
 * Shows the business's orders in five tabs, "全部", "待确定", "等待入住", "已完成" and "退款单", each backed by
 * its own fragment in a LazyViewPager linked to a TabPageIndicator. The account id from the
 * application must be non-empty, otherwise the screen closes before any layout is set. All five
 * fragments receive the same OrderListListener instance through their setters.
 */
package com.cn.valrinia.hotel.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.TabPagerAdapter;
import com.cn.valrinia.hotel.business.fragment.AwaitingCheckInFragment;
import com.cn.valrinia.hotel.business.fragment.CompletedOrderListFragment;
import com.cn.valrinia.hotel.business.fragment.OrderListFragment;
import com.cn.valrinia.hotel.business.fragment.OrderListFragment2;
import com.cn.valrinia.hotel.business.fragment.RefundOrderListFragment;
import com.cn.valrinia.hotel.business.library.indicator.LazyViewPager;
import com.cn.valrinia.hotel.business.library.indicator.TabPageIndicator;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.ArrayList;

/**
 * 订单列表
 * OrderListActivity.java
 */
public class OrderListActivity extends SwipeBackMainActivity implements OnClickListener {
	private String accountId;

	private LazyViewPager viewPager;
	private TabPageIndicator tabIndicator;

	private CompletedOrderListFragment finishedFragment;
	private RefundOrderListFragment refundFragment;
	private OrderListFragment allFragment;
	private OrderListFragment2 confirmFragment;
	private AwaitingCheckInFragment checkInFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountId = HotelBusinessApplication.getInstance().getHid();
		// The return matters: without it the layout and fragments would still be built for an
		// activity that is finishing.
		if(TextUtils.isEmpty(accountId)){
			showToast("数据错误,请重新登录");
			finish();
			return;
		}
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.order_list);
		setTitle("订单列表");
		initLeftButton();
		showSearchButton(this);
		tabIndicator = (TabPageIndicator) findViewById(R.id.order_list_title);
		viewPager = (LazyViewPager) findViewById(R.id.order_list_vp);
		
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		// OrderListListener declares no methods, so this anonymous instance carries no behavior;
		// it is the one object handed to every fragment's setter below.
		OrderListListener callback = new OrderListListener() {
		};
		allFragment = new OrderListFragment();
		allFragment.setCallback(callback);
		fragments.add(allFragment);

		confirmFragment = new OrderListFragment2();
		confirmFragment.setOrderListener(callback);
		fragments.add(confirmFragment);

		checkInFragment = new AwaitingCheckInFragment();
		checkInFragment.setListener(callback);
		fragments.add(checkInFragment);

		finishedFragment = new CompletedOrderListFragment();
		finishedFragment.setListener(callback);
		fragments.add(finishedFragment);

		refundFragment = new RefundOrderListFragment();
		refundFragment.setListener(callback);
		fragments.add(refundFragment);

		// Titles are matched to fragments by position, so this array must keep the order of the
		// fragments list: index 1, "待确定", is OrderListFragment2.
		String titles[] = new String[]{"全部","待确定","等待入住","已完成","退款单"};
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);
		tabIndicator.setTextChangeColor(new int[]{R.color.text_color_9,R.color.text_color_f60});
		tabIndicator.setViewPager(viewPager);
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

	@Override
	public void onClick(View v) {
	}

	/**
	 * Interface with no methods, used as the shared callback type given to the fragments in
	 * onCreate.
	 */
	public interface OrderListListener{
	}
}
