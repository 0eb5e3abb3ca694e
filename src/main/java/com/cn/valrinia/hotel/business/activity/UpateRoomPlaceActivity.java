/*
 * Shows a room's monthly prices in an expandable list and fills it from the server. onCreate reads
 * the room_id extra, builds the views and calls loadRoomPrices. That method posts the room id and
 * the current time. On success it merges the returned DatePrice entries into the year/month groups
 * from DateUtil.buildYearMonthList, then hands them to RoomPriceAdapter. The roomList and
 * priceList fields are set only inside that success callback, and on failure a retry view calls
 * loadRoomPrices again.
 */
package com.cn.valrinia.hotel.business.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.RoomPriceAdapter;
import com.cn.valrinia.hotel.business.entity.ChildUpdateRoom;
import com.cn.valrinia.hotel.business.entity.DatePrice;
import com.cn.valrinia.hotel.business.entity.UpdateRoom;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpateRoomPlaceActivity extends SwipeBackMainActivity
        implements OnClickListener {

	private ExpandableListView listView;
	private LinearLayout layout;

	private String roomId;
	private List<UpdateRoom> roomList;

	private List<DatePrice> priceList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);

		roomId = getIntent().getStringExtra("room_id");
		// Without a room id no request can be made, so the screen closes before setContentView and
		// no view is touched.
		if (TextUtils.isEmpty(roomId)) {
			showToast("数据丢失,请重启程序");
			finish();
			return;
		}

		setContentView(R.layout.update_room_place);
		setTitle("调整房价");
		initLeftButton();

		layout = (LinearLayout) findViewById(R.id.update_room_layout);
		listView = (ExpandableListView) findViewById(R.id.update_room_list);
		listView.setGroupIndicator(null);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Whenever scrolling starts or stops, focus is moved onto the list itself.
				listView.requestFocus();
				listView.setFocusable(true);
				listView.setFocusableInTouchMode(true);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		loadRoomPrices(roomId);
	}

	private void loadRoomPrices(final String roomId) {
		Class<DatePrice> clazz = DatePrice.class;
		ApiRequest.ResponseListener listener = new ApiRequest.ResponseListener() {

			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					priceList = (List<DatePrice>) object;
					// Groups and their month children come from DateUtil, and each child is then
					// matched against the server prices below.
					roomList = DateUtil.buildYearMonthList(3);
					Calendar calendar = Calendar.getInstance();
					for (UpdateRoom room : roomList) {
						for (ChildUpdateRoom child : room.getChildUpdateRoomList()) {
							try {
								// Each child's month string is parsed with the same dateTimeFormat
								// used to send currentTime. If a string fails to parse, the
								// exception is swallowed and that month keeps its defaults.
								calendar.setTime(DateUtil.dateTimeFormat
										.parse(child.getMonth()));
								for (DatePrice price : priceList) {
									// Calendar.MONTH is zero-based, hence the +1: a child parsed
									// as March gives 2, which matches a price month of 3. If
									// several prices share a month, the last one in priceList
									// wins.
									if (price.getYearStr() == calendar.get(Calendar.YEAR)
											&& price.getMonthStr() == calendar.get(Calendar.MONTH)+1) {
										// The price is truncated to an int before display, so
										// 199.5 shows as "199". Type 0 marks a zero price and 1
										// any other, and children with no matching price keep
										// whatever num and type they had.
										child.setNum((int) price.getPrice() + "");
										if ((int)price.getPrice() == 0) {
											child.setType(0);
										} else {
											child.setType(1);
										}
									}
								}
							} catch (ParseException e) {
							}
						}
					}
					listView.setAdapter(new RoomPriceAdapter(roomList,UpateRoomPlaceActivity.this,roomId));
					// Expanding a group collapses every other group, so at most one month group is
					// open; group 0 is opened first.
					listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						@Override
						public void onGroupExpand(int groupPosition) {
							int groupCount = listView.getExpandableListAdapter()
									.getGroupCount();
							for (int i = 0; i < groupCount; i++) {
								if (groupPosition != i) {
									listView.collapseGroup(i);
								}
							}
						}
					});
					listView.expandGroup(0);

					hideLoading();
				} else {
					// A null result shows the no-data view instead of a list, yet the layout below
					// is still made visible in both branches.
					showNoNetwork(null, "暂无数据", R.mipmap.no_data, noDataCode);
				}
				layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String error) {
				// The retry handler shows the loading state and repeats the same request for the
				// same roomId.
				showNoNetwork(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showLoading();
						loadRoomPrices(roomId);
					}
				}, error, R.mipmap.fail_img, failCode);
				layout.setVisibility(View.GONE);
			}
		};
		HotelBusinessApplication application = HotelBusinessApplication.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		// The request carries only the room id and the moment it was sent.
		params.put("roomid", roomId);
		params.put("currentTime", DateUtil.dateTimeFormat.format(new Date()));
		ApiRequest<DatePrice> request = new ApiRequest<DatePrice>(this, clazz,
				application.getRequestQueue(), true, true);
		request.setUrl("/api/HomestayRoomPrice/GetPrivate_hotel_roomPriceListForMonth");
		request.setMethod(Method.POST);
		request.setParams(params, null);
		request.setResponseListener(listener);
		request.execute(1, false);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name goes to onPageStart here and onPageEnd in onPause so the analytics
		// library can pair the two.
		MobclickAgent.onPageStart("调整房价");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("调整房价");
		MobclickAgent.onPause(this);
	}
}
