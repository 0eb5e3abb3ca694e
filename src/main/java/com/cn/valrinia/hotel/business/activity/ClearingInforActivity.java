/*
 * Builds the settlement management screen: four fragment pages in a LazyViewPager, with a
 * TabPageIndicator bound above it. The pages and their titles go into a TabPagerAdapter, and the
 * indicator is attached to the pager after the adapter is set.
 */
package com.cn.valrinia.hotel.business.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.TabPagerAdapter;
import com.cn.valrinia.hotel.business.fragment.ClearingListFragment;
import com.cn.valrinia.hotel.business.fragment.ClearingListFragment2;
import com.cn.valrinia.hotel.business.fragment.SettledFragment;
import com.cn.valrinia.hotel.business.fragment.SettlementAllFragment;
import com.cn.valrinia.hotel.business.library.indicator.LazyViewPager;
import com.cn.valrinia.hotel.business.library.indicator.TabPageIndicator;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.ArrayList;

/**
 * 描述：结算管理页面
 */
public class ClearingInforActivity extends SwipeBackMainActivity implements
		View.OnClickListener {
	private TabPageIndicator tabIndicator;
	private LazyViewPager viewPager;
	private SettlementAllFragment allFragment;
	private SettledFragment exitedFragment;
	private ClearingListFragment confirmedFragment;
	private ClearingListFragment2 paidFragment;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.clearing_info);

		setTitle("结算管理");
		initLeftButton();

		tabIndicator = (TabPageIndicator) findViewById(R.id.clearing_info_title);
		viewPager = (LazyViewPager) findViewById(R.id.clearing_info_vp);

		// The fragment list and the titles array are matched by index, so page i is labelled by
		// titles[i]. Adding, removing or reordering a page means changing both in the same way.
		ArrayList<Fragment> fragments = new ArrayList<>();
		allFragment = new SettlementAllFragment();
		fragments.add(allFragment);
		exitedFragment = new SettledFragment();
		fragments.add(exitedFragment);
		confirmedFragment = new ClearingListFragment();
		fragments.add(confirmedFragment);
		paidFragment = new ClearingListFragment2();
		fragments.add(paidFragment);

		String[] titles = { "全部", "已出账", "已确认", "已付款" };

		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(adapter);
		// Gives the indicator two color resource ids for its tab text. The way it applies them is
		// decided inside TabPageIndicator.
		tabIndicator.setTextChangeColor(new int[] { R.color.text_color_9,
				R.color.text_color_f60 });
		tabIndicator.setViewPager(viewPager);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports only the pause and resume to Umeng analytics. Unlike the bill and price screens,
		// this screen records no page name.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
