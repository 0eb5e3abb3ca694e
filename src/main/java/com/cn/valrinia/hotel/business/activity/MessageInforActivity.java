/*
 * Shows the message centre screen, which has a reservation-message row and a system-message row,
 * each with a count badge. On create it stores "false" under the "ismessage" preference, registers
 * for EventBus events, wires both rows and asks the server for unread counts for the application's
 * hotel id. A StringEvent with the value "14" repeats that request. The reservation badge adds
 * server order counts to rows held in a local message store, and tapping a row opens the matching
 * list screen. onResume and onPause report page timing to MobclickAgent under one page name.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.db.MessageDao;
import com.cn.valrinia.hotel.business.db.MessageDbHelper;
import com.cn.valrinia.hotel.business.entity.MessageCount;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MessageInforActivity extends SwipeBackMainActivity implements View.OnClickListener {

	private RelativeLayout reserveMessageBtn;
	private RelativeLayout systemMessageBtn;
	private TextView systemMessageCount;
	private TextView reserveMessageCount;
	private MessageDao messageStore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//小红点
        AppHelper.savePreference("ismessage", MessageInforActivity.this, "false");
		setContentView(R.layout.message_info);
		// This registration pairs with the unregister in onDestroy; without it onEventMainThread
		// never receives push events.
		EventBus.getDefault().register(this);
		AppManager.getInstance().addActivity(this);
	
		// 初始化控件
		setTitle("消息中心");
		initLeftButton();
		reserveMessageBtn = (RelativeLayout) findViewById(R.id.reserve_message_btn);
		systemMessageBtn = (RelativeLayout) findViewById(R.id.system_message_btn);
		
		systemMessageBtn.setOnClickListener(this);
		reserveMessageBtn.setOnClickListener(this);
		
		reserveMessageCount=(TextView) findViewById(R.id.reserve_message_num);
		systemMessageCount=(TextView) findViewById(R.id.system_message_num);
		
		// The first count load runs as soon as the views exist, using the hotel id held by the
		// application object.
		loadMessageCount(HotelBusinessApplication.getInstance().getHid());
	}

	/**
	 * Fetches the unread counts for hotel id and shows or hides the two badges. The request is
	 * sent as a POST with no loading UI flags.
	 */
	private void loadMessageCount(String id) {
		ApiRequest<MessageCount> apiRequest = new ApiRequest<MessageCount>(
				MessageInforActivity.this, MessageCount.class,
				HotelBusinessApplication.getInstance().getRequestQueue(),
				false, false);
		HashMap<String, String> params = new HashMap<String, String>();
		apiRequest.setUrl("/api/HomestayMessageCenter/GetMessageCount");

		// 参数
		params.put("hid", id);
		apiRequest.setMethod(Request.Method.POST);
		apiRequest.setParams(params, null);
		apiRequest.setResponseListener(new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				MessageCount entity = (MessageCount) result;
				if (entity != null) {
					// The reservation total is the server's order count plus the rows read from a
					// MessageDao built with 2. For example, 3 from the server plus 2 stored rows
					// shows 5.
					messageStore = new MessageDao(MessageInforActivity.this, 2);
					int messageCount = entity.getOrderMessageCount() + messageStore.queryAll().size();
					// The system badge is visible only for a nonzero server count, but its text is
					// set below in either case.
					if (entity.getSystemMessageCount() != 0) {
						systemMessageCount.setVisibility(View.VISIBLE);
					} else {
						systemMessageCount.setVisibility(View.GONE);
					}
					if (messageCount != 0) {
						reserveMessageCount.setVisibility(View.VISIBLE);
					} else {
						reserveMessageCount.setVisibility(View.GONE);
					}
					systemMessageCount.setText(""
							+ entity.getSystemMessageCount());
					reserveMessageCount.setText("" + messageCount);
				} else {
					// With no parsed entity, the system badge instead shows the row count of a
					// MessageDao built with 1, and only when that count is nonzero. The
					// reservation badge is left as it was.
					messageStore = new MessageDao(MessageInforActivity.this, 1);
					if (messageStore.queryAll().size() != 0) {
						systemMessageCount.setVisibility(View.VISIBLE);
						systemMessageCount.setText(""
								+ messageStore.queryAll().size());
					}
					
				}
				// The shared database helper is closed after whichever branch ran its queries.
				MessageDbHelper.getInstance(MessageInforActivity.this).closeInstance();
			}

			@Override
			public void onFailure(String error) {
				// A failure only shows a toast, so both badges keep their previous state.
				showToast(error);
			}
		});
		apiRequest.execute(1, false);
	}


	/**
	 * 新消息推送，更新新消息数量
	 */
	public void onEventMainThread(StringEvent event) {
		final int push = 14;
		// Only an event whose value is the string "14" reloads the counts; any other StringEvent
		// on the bus is ignored.
		if ((""+push).equals(event.getValue())) {
			loadMessageCount(HotelBusinessApplication.getInstance().getHid());
		}
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.reserve_message_btn:
			intent = new Intent(MessageInforActivity.this,
					ReserveMessageActivity.class);
			break;
		case R.id.system_message_btn:
			intent = new Intent(MessageInforActivity.this,
					SystemMessageActivity.class);
			// Hides the system badge on the tap itself, with no server call, so the next count
			// load may show it again.
			systemMessageCount.setVisibility(View.GONE);
			
			break;
		// An unmatched view starts nothing, but the preference below is still written.
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
		//小红点
        AppHelper.savePreference("ismessage", MessageInforActivity.this, "false");
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the activity is torn down, so the bus holds no reference to it
		// afterwards.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	/**
	 * 页面统计
	 */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息中心");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("消息中心");
        MobclickAgent.onResume(this);
    }
}
