/*
 * Shows the lodging's home dashboard. A delayed first call, each swipe refresh and each "000"
 * event run loadHomeData, which sends the user id to the server. On success it fills the name, the
 * photo and three order-count badges; otherwise it shows MainActivity's shared error view. Tiles
 * and title-bar buttons go through onClick to other screens, and the three order tiles pass an
 * orderlist_type extra. The unread-message dot follows the ismessage preference: it is read on
 * resume and after each load, and cleared when the message button is tapped. Back must be pressed
 * twice within 2000 ms to exit.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.entity.HomeIndexEntity;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class HomeActivity extends MainActivity implements View.OnClickListener {

	private RelativeLayout userInfoBtn;
	private RelativeLayout orderInfoBtn;
	private RelativeLayout orderObligationBtn;
	private RelativeLayout orderTodayBtn;
	private RelativeLayout orderRemoveBtn;
	private RelativeLayout roomInfoBtn;
	private RelativeLayout roomStatusBtn;
	private RelativeLayout clearingInfoBtn;
	private RelativeLayout statisticsInfoBtn;

	private TextView orderObligationNum;
	private TextView orderTodayNum;
	private TextView orderRemoveNum;
	private TextView nameInfo;
	private SwipeRefreshLayout refreshLayout;
	private SimpleDraweeView articlePhoto;
	/**
	 * Read once in onCreate from the application object and passed to every load, including
	 * refreshes and event-triggered reloads.
	 */
	private String userId;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always toast.
	 */
	private long lastBackPressTime = 0;
	private ImageView pointImg;
	/**
	 * Holds only the first-load runnable, which onDestroy clears.
	 */
	private Handler delayHandler = new Handler();

	/**
	 * 获取主界面信息
	 * 
	 * @param id
	 */
	private void loadHomeData(final String id) {
		// Each call builds a new request. The listener below updates the views and stops the
		// refresh spinner on success, on no-data and on failure.
		ApiRequest<HomeIndexEntity> request = new ApiRequest<>(
				this,
				HomeIndexEntity.class,
				HotelBusinessApplication.getRequestQueue(), true, false);
		HashMap<String, String> params = new HashMap<>();
		params.put("id", id);
		request.setUrl("/api/HomestayIndex/Get");
		// The id travels in params only, with no body.
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				// A null result shows the no-data view, and codeNoData keeps its retry button
				// hidden.
				if (result == null) {
					showError(null, "暂无数据", R.mipmap.no_data, codeNoData);
				} else {
					HomeIndexEntity entity = (HomeIndexEntity) result;
					// A zero count hides its badge with INVISIBLE, so its space in the layout is
					// kept. The text is still set further down, so an EndOrderCount of 0 leaves
					// "0" in the hidden view.
					if (entity.getEndOrderCount() == 0) {
						orderRemoveNum.setVisibility(View.INVISIBLE);
					} else {
						orderRemoveNum.setVisibility(View.VISIBLE);
					}
					if (entity.getCheckOrderCount() == 0) {
						orderObligationNum.setVisibility(View.INVISIBLE);
					} else {
						orderObligationNum.setVisibility(View.VISIBLE);
					}
					if (entity.getOrderCount() == 0) {
						orderTodayNum.setVisibility(View.INVISIBLE);
					} else {
						orderTodayNum.setVisibility(View.VISIBLE);
					}
					if (entity == null
							|| TextUtils
									.isEmpty(entity.getHomestay().getImgUrl())) {
						articlePhoto
								.setImageURI(Uri
										.parse("http://img1.imgtn.bdimg.com/it/u=1652508662,3589027539&fm=11&gp=0.jpg"));
					} else {
						articlePhoto.setImageURI(Uri.parse(entity
								.getHomestay().getImgUrl()));
					}
					// The dot is only turned on here, never off; onResume and the message button
					// are what hide it.
					if (Boolean.parseBoolean(AppHelper.getPreference(
							"ismessage", HomeActivity.this))) {
						pointImg.setVisibility(View.VISIBLE);
					}
					// The homestay id goes into both preferences and the application, so getHid
					// can recover it from preferences after the process restarts.
					AppHelper.savePreference("hid", HomeActivity.this,
							entity.getHomestay().getId() + "");
					HotelBusinessApplication.getInstance().setHid(
							entity.getHomestay().getId() + "");
					nameInfo.setText(entity.getHomestay().getTitle());
					orderRemoveNum.setText(entity.getEndOrderCount() + "");
					orderObligationNum.setText(entity.getCheckOrderCount() + "");
					orderTodayNum.setText(entity.getOrderCount() + "");
					refreshLayout.setVisibility(View.VISIBLE);
				}
				// This runs after both branches, so a pull-to-refresh spinner stops even when no
				// data came back.
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(String error) {
				// Retry reloads the same id after showLoading swaps the error panel for the
				// spinner.
				showError(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showLoading();
						loadHomeData(id);
					}
				}, error, R.mipmap.fail_img, codeRetry);
				// The content is hidden so that only the error panel is visible.
				refreshLayout.setVisibility(View.GONE);
				refreshLayout.setRefreshing(false);
			}
		});
		request.execute(1, false);
	}

	/**
	 * 捕获用户的按键，制定点击事件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Two presses within 2000 ms exit. For example, with lastBackPressTime 0, a press at
		// t=10000 toasts and records 10000; a press at t=11500 gives 1500 ≤ 2000 and closes the
		// app.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				AppManager.getInstance().exitApp(this);
				finish();
			}
			return true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// Only the listed ids start a screen; any other id leaves intent null, so nothing is
		// started.
		switch (view.getId()) {
		case R.id.user_infor_btn:
			intent = new Intent();
			intent.setClass(this, UserInforActivity.class);
			break;
		case R.id.order_obligation_btn:
			intent = new Intent();
			intent.setClass(this, OrderAllListActivity.class);
			// The three order tiles open the same list screen and differ only by this extra: 1, 5
			// or 6.
			intent.putExtra("orderlist_type", 1);
			break;
		case R.id.order_today_btn:
			intent = new Intent();
			intent.setClass(this, OrderAllListActivity.class);
			intent.putExtra("orderlist_type", 5);
			break;
		case R.id.order_remove_btn:
			intent = new Intent();
			intent.setClass(this, OrderAllListActivity.class);
			intent.putExtra("orderlist_type", 6);
			break;
		case R.id.room_info_btn:
			intent = new Intent();
			intent.setClass(this, RoomListActivity.class);
			break;
		case R.id.room_status_btn:
			intent = new Intent();
			intent.setClass(this, RoomStatusActivity.class);
			break;
		case R.id.order_info_btn:
			intent = new Intent();
			intent.setClass(this, OrderListActivity.class);
			break;
		case R.id.clearing_info_btn:
			intent = new Intent();
			intent.setClass(this, ClearingInforActivity.class);
			break;
		case R.id.statistics_info_btn:
			intent = new Intent();
			intent.setClass(this, StatisticsInforActivity.class);
			break;
		case R.id.set_btn:
			intent = new Intent();
			intent.setClass(this, SettingInforActivity.class);
			break;
		case R.id.info_btn:
			intent = new Intent();
			intent.setClass(this, MessageInforActivity.class);
			// The unread flag is cleared before leaving, so onResume keeps the dot hidden on
			// return.
			AppHelper.savePreference("ismessage", this, "false");
			pointImg.setVisibility(View.GONE);
			break;
		case R.id.zxing_btn:
			intent = new Intent();
			intent.setClass(this, ZxingActivity.class);
			break;
		}
		if (null != intent) {
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_main);
		// Paired with unregister in onDestroy; without that pairing the bus would keep delivering
		// events to a destroyed screen.
		EventBus.getDefault().register(this);
		userId = HotelBusinessApplication.getInstance().getSysUserId();
		// An empty id only warns; setup continues and later loads send the empty id.
		if (TextUtils.isEmpty(userId)) {
			showToast("验证错误请重新登录");
		}
		// Registered so that the exitApp call in dispatchKeyEvent can close this screen along with
		// the others.
		AppManager.getInstance().addActivity(this);
		setTitle("悦居民宿预定管理平台");
		// These three title-bar buttons send their clicks to onClick via this.
		showZxingButton(this);
		showInfoButton(this);
		showSetButton(this);

		// The lookups must come after setContentView, otherwise findViewById returns null.
		userInfoBtn = (RelativeLayout) findViewById(R.id.user_infor_btn);
		orderObligationBtn = (RelativeLayout) findViewById(R.id.order_obligation_btn);
		orderTodayBtn = (RelativeLayout) findViewById(R.id.order_today_btn);
		orderRemoveBtn = (RelativeLayout) findViewById(R.id.order_remove_btn);
		roomInfoBtn = (RelativeLayout) findViewById(R.id.room_info_btn);
		roomStatusBtn = (RelativeLayout) findViewById(R.id.room_status_btn);
		orderInfoBtn = (RelativeLayout) findViewById(R.id.order_info_btn);
		clearingInfoBtn = (RelativeLayout) findViewById(R.id.clearing_info_btn);
		statisticsInfoBtn = (RelativeLayout) findViewById(R.id.statistics_info_btn);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		articlePhoto = (SimpleDraweeView) findViewById(R.id.rcv_article_photo);
		orderObligationNum = (TextView) findViewById(R.id.order_obligation_num);
		orderTodayNum = (TextView) findViewById(R.id.order_today_num);
		orderRemoveNum = (TextView) findViewById(R.id.order_remove_num);
		nameInfo = (TextView) findViewById(R.id.name_info);
		pointImg = (ImageView) findViewById(R.id.point_img);

		userInfoBtn.setOnClickListener(this);
		orderObligationBtn.setOnClickListener(this);
		orderTodayBtn.setOnClickListener(this);
		orderRemoveBtn.setOnClickListener(this);
		roomInfoBtn.setOnClickListener(this);
		roomStatusBtn.setOnClickListener(this);
		orderInfoBtn.setOnClickListener(this);
		clearingInfoBtn.setOnClickListener(this);
		statisticsInfoBtn.setOnClickListener(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_blue_light, android.R.color.holo_blue_light,
				android.R.color.holo_blue_light);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh reloads with the same id, and the listener stops the
						// spinner whatever the outcome.
						loadHomeData(userId);
					}
				});
		// The first load is delayed by 1000 ms; onDestroy drops it if the screen goes first.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadHomeData(userId);
			}
		}, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending first load so it cannot run against destroyed views.
		delayHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted StringEvent; only the value "000"
	 * reloads, and any other value is ignored.
	 */
	public void onEventMainThread(StringEvent event) {
		if ("000".equals(event.getValue())) {
			loadHomeData(userId);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page under the same name that onResume starts.
		MobclickAgent.onPageEnd("悦居民宿预定管理平台");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed every time the screen returns, so a flag set elsewhere while away is shown.
		if (Boolean.parseBoolean(AppHelper.getPreference("ismessage", this))) {
			pointImg.setVisibility(View.VISIBLE);
		} else {
			pointImg.setVisibility(View.GONE);
		}
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("悦居民宿预定管理平台");
	}
}
