/*
 * Lists reservation notices for the current hotel. Each load posts the hotel id to the server,
 * stores any returned messages in a local message store, then rebuilds the list from everything in
 * the store, so stored messages still show when the server returns none. Pull-to-refresh, the
 * load-more callback, a "15" string event and the retry on failure all call loadMessages. Tapping
 * a row opens the order detail for that message's order id. The clear button empties the store
 * after confirmation and posts a "14" event.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.MessageListAdapter;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.db.MessageDao;
import com.cn.valrinia.hotel.business.db.MessageDbHelper;
import com.cn.valrinia.hotel.business.entity.SysMessage;
import com.cn.valrinia.hotel.business.library.alertview.AlertView;
import com.cn.valrinia.hotel.business.library.alertview.OnItemClickListener;
import com.cn.valrinia.hotel.business.library.refresh.PullToRefreshRecyclerView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.BaseLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DemoLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DividerItemDecoration;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预定通知
 */
public class ReserveMessageActivity extends SwipeBackMainActivity {

	private PullToRefreshRecyclerView messageList;
	private MessageListAdapter messageAdapter;
	private List<SysMessage> messages;
	/**
	 * Every caller in this class passes 0 or resets this to 0, so only the page-0 branch of the
	 * response handler runs.
	 */
	private int pageIndex = 0;

	/**
	 * Only a page of 0 updates the list, the store and the refresh state. hideLoading and showing
	 * the list run for any page.
	 */
	private void loadMessages( final String hid, final int page) {
		ApiRequest<SysMessage> messageRequest = new ApiRequest<SysMessage>(
				this, SysMessage.class, HotelBusinessApplication
				.getInstance().getRequestQueue(), false, true);
		Map<String, String> params = new HashMap<String, String>();
		messageRequest
				.setUrl("/api/HomestayMessageCenter/GetOrderMessageList");
		params.put("hid", hid);
		messageRequest.setMethod(Request.Method.POST);
		// Only the first parameter map is given; the second argument is null.
		messageRequest.setParams(params, null);
		messageRequest.setResponseListener(new ApiRequest.ResponseListener<List<SysMessage>>() {
			@Override
			public void onSuccess(
					List<SysMessage> sysMessages) {
				if (page == 0) {
					// A null or empty server response falls back to the store, so messages saved
					// by earlier loads still appear.
					if (sysMessages == null || sysMessages.size() <= 0) {
						messages = messageStore.queryAll();
						// With nothing stored either, the old adapter is cleared to zero rows and
						// the empty-data placeholder replaces the list.
						if (messages == null || messages.size() <= 0) {
							if (messageAdapter != null) {
								messageAdapter.setCount(0);
								messageAdapter.notifyDataSetChanged();
							}
							showNoNetwork(null, "暂无数据",
									R.mipmap.no_data,
									noDataCode);
							messageList.setVisibility(View.GONE);
						} else {
							// The adapter is made on the list just read, so a message removed from
							// the store (its order was opened) leaves the screen too.
							messageAdapter = new MessageListAdapter(
									ReserveMessageActivity.this, messages, 2);
							// The load-more count is one more than the row count on both branches;
							// for example, 5 messages give 6.
							messageList.setLoadMoreCount(messages.size() + 1);
							messageAdapter.setCount(messages.size());
							messageAdapter.notifyDataSetChanged();
							messageAdapter.setClickListener(new MessageListAdapter.MessageClickListener() {
								@Override
								public void onItemClick(View v, String data) {
									// The adapter position of the tapped view indexes the messages
									// field, which each load replaces with the same list the
									// adapter was built on, so positions line up.
									int position = messageList.getRecyclerView().getChildAdapterPosition(v);
									Intent intent = new Intent(ReserveMessageActivity.this, OrderInforActivity.class);
									intent.putExtra("result", messages.get(position).getOrderid());
									startActivity(intent);
								}
							});
							messageList.setAdapter(messageAdapter);
						}
					} else {
						// Each returned message is inserted one at a time before the whole store
						// is read back, so new and old messages appear together; how duplicates
						// are handled depends on MessageDao.insert.
						for (int i = 0; i < sysMessages.size(); i++) {
							messageStore.insert(sysMessages.get(i));
						}
						messages = messageStore.queryAll();
						messageAdapter = new MessageListAdapter(
								ReserveMessageActivity.this, messages, 2);
						messageAdapter.setCount(messages.size());
						messageList.setAdapter(messageAdapter);
						messageList.setLoadMoreCount(messages.size() + 1);
						messageAdapter.setClickListener(new MessageListAdapter.MessageClickListener() {
							@Override
							public void onItemClick(View v, String data) {
								int position = messageList.getRecyclerView().getChildAdapterPosition(v);
								Intent intent = new Intent(ReserveMessageActivity.this, OrderInforActivity.class);
								intent.putExtra("result", messages.get(position).getOrderid());
								startActivity(intent);
							}
						});
						hideLoadingLayout();
					}
					// The database helper is closed after the store has been read on either
					// branch.
					MessageDbHelper.getInstance(ReserveMessageActivity.this).closeInstance();
					messageList.setOnRefreshComplete();
					// Ends the refresh spinner and the load-more state so another pull or scroll
					// can start a new load.
					messageList.onFinishLoading(true, false);
				}
				hideLoading();
				messageList.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String errorMsg) {
				// The placeholder carries a retry that shows loading and reloads with the current
				// pageIndex; the list is hidden and its refresh spinner is stopped.
				showNoNetwork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoading();
						loadMessages(hid, pageIndex);
					}
				}, errorMsg, R.mipmap.fail_img, failCode);
				messageList.setVisibility(View.GONE);
				messageList.setRefreshing(false);
			}

		});
		messageRequest.execute(1, false);
	}

	/**
	 * Created in onCreate before the first load; both loadMessages and the clear button read it
	 * and write to it.
	 */
	private MessageDao messageStore;
	private String hotelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		messageStore = new MessageDao(this, 2);
		setContentView(R.layout.reserve_message);
		setTitle("预定通知");
		initLeftButton();
		showCustomButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store is queried on each tap. The confirmation appears only when it holds at
				// least one message; otherwise a toast says there is nothing to clear.
				if (messageStore.queryAll().size() > 0) {
					new AlertView("清空消息", "确认清空消息?", null, null, new String[]{"取消", "确认"}, ReserveMessageActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
						@Override
						public void onItemClick(Object o, int position) {
							// Index 1 is "确认" in the button array; tapping "取消" at index 0 does
							// nothing.
							if (position == 1) {
								messageStore.deleteAll();
								if (messageAdapter != null) {
									messageAdapter.setCount(0);
									messageAdapter.notifyDataSetChanged();
								}
								showNoNetwork(null, "暂无数据",
										R.mipmap.no_data,
										noDataCode);
								messageList.setVisibility(View.GONE);
								// Other EventBus subscribers are told after the rows are deleted
								// and the list is hidden.
								EventBus.getDefault().post(new StringEvent("14"));
								MessageDbHelper.getInstance(ReserveMessageActivity.this).closeInstance();
							}
						}
					}).show();
				} else {
					showToast("无数据清空");
				}
			}
		},"清空");
		// Read once here; every later load uses this id.
		hotelId = HotelBusinessApplication.getInstance().getHid();
		messageList = (PullToRefreshRecyclerView) findViewById(R.id.clearing_list_view);
		messageList.setSwipeEnable(true);
		DemoLoadMoreView loadMoreFooterView = new DemoLoadMoreView(this, messageList.getRecyclerView());
		loadMoreFooterView.setLoadmoreString(getString(R.string.demo_loadmore));
		loadMoreFooterView.setLoadMorePadding(100);
		messageList.setLayoutManager(new LinearLayoutManager(this));
		messageList.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
			@Override
			public void onLoadMoreItems() {
				// Load-more resets to page 0, like pull-to-refresh, so both reload the whole list.
				pageIndex = 0;
				loadMessages(hotelId, pageIndex);
			}
		});
		messageList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 0;
				loadMessages(hotelId, pageIndex);
			}
		});
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
		messageList.getRecyclerView().addItemDecoration(itemDecoration);
		messageList.setLoadMoreFooter(loadMoreFooterView);
		messageList.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
			@Override
			public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
				Log.i("onDrawLoadMore", "draw load more");
				// The draw listener only logs and returns false.
				return false;
			}
		});
		// The load-more state is reset before the first request.
		messageList.onFinishLoading(true, false);
		loadMessages(hotelId,  pageIndex);
	}

	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate, so onEventMainThread stops receiving events after
		// destruction.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus calls this on the main thread for each posted StringEvent. Only the value "15"
	 * triggers a reload; other values are ignored.
	 */
	public void onEventMainThread(StringEvent event) {
		if ("15".equals(event.getValue())) {
			loadMessages(hotelId,  pageIndex);
		}
	}

	@Override
	public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("预定通知");
			MobclickAgent.onPause(ReserveMessageActivity.this);

	}

	@Override
	public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("预定通知");
			MobclickAgent.onResume(ReserveMessageActivity.this);
	}
}
