/*
 * Shows one hotel order's details to the business side and lets staff act on it. onCreate reads
 * the order number from the "result" extra, starts loadOrder, and clears stored messages for that
 * order. On success, loadOrder stores the entity in order and calls bindOrder, which fills the
 * views and picks the title, hint and action button from the order state. A click on the action
 * button passes that same state to handleOrderAction. It either submits a confirm or check-in
 * request and closes the screen on success, or opens the refund details; order stays null until a
 * load succeeds, and both click targets read it.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.db.MessageDao;
import com.cn.valrinia.hotel.business.entity.OrderTrEntity;
import com.cn.valrinia.hotel.business.library.alertview.AlertView;
import com.cn.valrinia.hotel.business.library.alertview.OnItemClickListener;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.network.ApiRequest.ResponseListener;
import com.cn.valrinia.hotel.business.network.BaseRequest.ResultCallback;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.DateUtil;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情界面
 * OrderInforActivity.java
 */
public class OrderInforActivity extends SwipeBackMainActivity implements OnClickListener {
	/**
	 * Last entity returned by loadOrder; it is replaced on each successful load or refresh and
	 * read by bindOrder, handleOrderAction and onClick.
	 */
	private OrderTrEntity order;
	private String orderId;//订单号

	private SwipeRefreshLayout refreshLayout;

	private MessageDao orderStatusHelper;//订单数据库
	private Dialog mloadDailog;//加载提示框
	
	private TextView statusText;//房间和订单状态
	private TextView messageText;//判断状态时显示的文字
	private TextView orderNumText;//订单号
	private TextView userInfoText;//用户信息
	private TextView userPeopleNumText;//入住人数
	private TextView userDayNumText;//入住天数
	private TextView userEnterTimeText;//入住日期
	private TextView userExitTimeText;//退房日期
	private TextView roomTypeNameText;//房间和房间晚数
	private TextView roomStatusInfoText;//房间状态
	private TextView payTypeText;//支付方式
	private TextView payTimeText;//支付时间
	private TextView payMoneyText;//支付的钱
	/**
	 * Label inside messageStatusBtn, set by bindOrder from the order state, e.g. "确认订单" for state
	 * 2.
	 */
	private TextView messageStatusBtnText;

	private RelativeLayout orderStatuBtn;//查看订单进度
	private RelativeLayout messageStatusBtn;
	private RelativeLayout messageLayout;//处理订单按钮

	private SimpleDraweeView  roomImage;//图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		//获取orderId
		orderId = getIntent().getStringExtra("result");
		setContentView(R.layout.order_infor);
		setTitle("订单详情");
		initLeftButton();
		statusText = (TextView) findViewById(R.id.refund_time_text);
		messageText = (TextView) findViewById(R.id.message_text);
		messageStatusBtnText = (TextView) findViewById(R.id.message_status_btn_text);
		messageLayout = (RelativeLayout) findViewById(R.id.message_layout);
		messageStatusBtn = (RelativeLayout) findViewById(R.id.message_status_btn);
		orderStatuBtn = (RelativeLayout) findViewById(R.id.order_statu_btn);
		orderNumText = (TextView) findViewById(R.id.order_num);
		userInfoText = (TextView) findViewById(R.id.user_infor_text);
		userPeopleNumText = (TextView) findViewById(R.id.user_p_num);
		userDayNumText = (TextView) findViewById(R.id.user_d_num);
		userEnterTimeText = (TextView) findViewById(R.id.user_r_time);
		userExitTimeText = (TextView) findViewById(R.id.user_e_time);
		roomTypeNameText = (TextView) findViewById(R.id.room_type_name);
		roomImage = (SimpleDraweeView) findViewById(R.id.room_status_img);
		roomStatusInfoText = (TextView) findViewById(R.id.room_status_infor);
		payTimeText = (TextView) findViewById(R.id.pay_money_time);
		payTypeText = (TextView) findViewById(R.id.pay_type);
		payMoneyText = (TextView) findViewById(R.id.pay_money_type);
		orderStatuBtn.setOnClickListener(this);
		messageStatusBtn.setOnClickListener(this);
		
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.order_info_refresh_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
		// Pull to refresh waits one second on the main thread, then reloads with the same orderId
		// and clears the indicator right after loadOrder is called.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadOrder(orderId);
						refreshLayout.setRefreshing(false);
					}
				}, 1000);
			}
		});
		if(!TextUtils.isEmpty(orderId)){
			loadOrder(orderId);	
			// MessageDao is created and deleteByOrderId runs only when orderId is non-empty, so
			// stored entries for this order number are removed when the detail screen opens; the
			// two StringEvent posts go out on the default EventBus before that deletion.
			orderStatusHelper = new MessageDao(this,2);
			EventBus.getDefault().post(new StringEvent("15"));
			EventBus.getDefault().post(new StringEvent("14"));
			orderStatusHelper.deleteByOrderId(orderId);
		}else{
			showToast("数据丢失,请重启程序");
			finish();
		}
	}

	/**
	 * 绑定订单
	 */
	private void bindOrder() {
		String title = null;
		String message = null;
		String buttonText = null;
		// Only states 2, 3, 5, 7 and 9 are handled; any other value leaves title, message and
		// buttonText null, so the three labels are cleared and messageLayout keeps whatever
		// visibility it already had.
		switch (order.getOrderState()) {
		case 2:
			title = "待确定";
			message = "请尽快确认是否有房!";
			messageLayout.setVisibility(View.VISIBLE);
			buttonText = "确认订单";
			// Only state 2 enables orderStatuBtn; the other branches leave its enabled flag as it
			// was.
			orderStatuBtn.setEnabled(true);
			break;	
		case 3:
			title = "待入住";
			// State 3 shows the action layout with an empty hint, whereas state 5 hides the layout
			// and passes a null message.
			message = "";
			messageLayout.setVisibility(View.VISIBLE);
			buttonText = "办理入住";
			break;
		case 5:
			title = "已完成";
			message = null;
			messageLayout.setVisibility(View.GONE);
			break;
		case 7:
			title = "已取消(退款中)";
			// Deduction is price minus refund: with price 300 and returnMoney 250 the hint reads
			// "退款￥250,扣款￥50".
			message = "退款￥"+order.getReturnMoney()+",扣款￥"+(order.getPrice() - order.getReturnMoney());
			messageLayout.setVisibility(View.VISIBLE);
			buttonText = "退款详情";
			break;
		case 9:
			title = "已取消(已退款)";
			message = "退款￥"+order.getReturnMoney()+",扣款￥"+(order.getPrice() - order.getReturnMoney());
			messageLayout.setVisibility(View.VISIBLE);
			buttonText = "退款详情";
			break;
		}
		messageText.setText(message);
		statusText.setText(title);
		messageStatusBtnText.setText(buttonText);
		//订单编号
		orderNumText.setText(order.getOrderNum());
		//用户信息
		userInfoText.setText(order.getLinkRealName()+" "+order.getLinkPhone());
		//入住人数
		userPeopleNumText.setText("入住人数:"+order.getCheckPersonNum()+"人");
		//入住天数
		userDayNumText.setText("入住天数:"+DateUtil.daysBetween(order.getEnterDataTime(), order.getOutDataTime())+"天");
		//入住日期
		userEnterTimeText.setText("入住时间:"+order.getEnterDataTime());
		//退房日期
		userExitTimeText.setText("退房时间:"+order.getOutDataTime());
		//房间类型和房间晚数
		roomTypeNameText.setText(order.getName()+"x"+order.getRoomNum());
		//图片
		if(!TextUtils.isEmpty(order.getRoomImg())){
			// The image is only set for a non-empty URL, so an empty one leaves whatever the view
			// already shows.
			roomImage.setImageURI(Uri.parse(order.getRoomImg()));
		}
		//房间状态
		roomStatusInfoText.setText(order.getBedInfo());
		//支付方式
		payTypeText.setText(order.getPayType());
		//支付的钱
		payMoneyText.setText("￥"+order.getPrice());
		//支付时间
		payTimeText.setText("付款时间:"+order.getPayDate());
		// Ends the loading state, including the one the retry handler in loadOrder turns on with
		// showLoading.
		hideLoading();
		refreshLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * Takes the order state as passed by onClick. State 2 asks whether a room is free and submits
	 * the answer, state 3 asks for check-in confirmation and submits it, states 7 and 9 open the
	 * refund details, and other values do nothing. Both submissions keep a loading dialog up until
	 * a callback runs and finish this activity on success.
	 */
	private void handleOrderAction(int type) {
		switch (type) {
		case 2://确认订单
			new AlertView("确认订单", "是否有房?", null, null, new String[]{"无房","有房"}, this, AlertView.Style.Alert, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					mloadDailog = AppHelper.createLoadingDialog(OrderInforActivity.this, "提交信息...", false);
					Map<String,String> params = new HashMap<String,String>();
					// Button index 1 is "有房" and maps to status "1"; index 0, "无房", maps to status
					// "2".
					if(position==1){
						//有房
						params.put("status", "1");
					}else{
						//无房
						params.put("status", "2");
					}
					// The JSON body carries status, the system user id from the application and
					// orderid, which is the loaded entity's order number.
					params.put("sysid", HotelBusinessApplication.getInstance().getSysUserId());
					params.put("orderid", order.getOrderNum());
					StringRequest request = new StringRequest(OrderInforActivity.this,HotelBusinessApplication.getRequestQueue(),String.class,false,false);
					request.setUrl("/api/HomestaycheckOrder/Postprivate_hotel_checkOrder");
					request.setRequestBody(new JSONObject(params).toString());
					request.setCallback(new ResultCallback<String>() {
						@Override
						public void onFailure(String error) {
							mloadDailog.dismiss();
							showToast(error);
						}

						@Override
						public void onSuccess(String response,int requestTag) {
							mloadDailog.dismiss();
							// These event strings go to subscribers on the default EventBus before
							// this screen closes.
							EventBus.getDefault().post(new StringEvent("0"));
							EventBus.getDefault().post(new StringEvent("1"));
							EventBus.getDefault().post(new StringEvent("2"));
							EventBus.getDefault().post(new StringEvent("000"));
							EventBus.getDefault().post(new StringEvent("6"));
							EventBus.getDefault().post(new StringEvent("4"));
							showToast("订单操作成功");
							finish();
						}
					});
					// The dialog is created before the request and only shown after execute is
					// called; both callbacks dismiss it.
					request.execute(2, false);
					mloadDailog.show();
				}
			}).setCancelable(true).show();
			break;
		case 3://办理入住
			new AlertView("办理入住", "是否办理入住?", null, null, new String[]{"取消","确认"}, this, AlertView.Style.Alert, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					// Only index 1, "确认", submits; choosing "取消" sends no request.
					if(position==1){
						mloadDailog = AppHelper.createLoadingDialog(OrderInforActivity.this, "提交信息...", false);
						Map<String,String> params = new HashMap<String,String>();
						// The check-in body carries only orderid, with no sysid unlike the confirm
						// request.
						params.put("orderid", order.getOrderNum());
						StringRequest request = new StringRequest(OrderInforActivity.this,HotelBusinessApplication.getRequestQueue(),String.class,false,false);
						request.setRequestBody(new JSONObject(params).toString());
						request.setUrl("/api/HomestayOrder/PostChecking");
						request.setCallback(new ResultCallback<String>() {
							@Override
							public void onFailure(String error) {
								mloadDailog.dismiss();
								showToast(error);
							}

							@Override
							public void onSuccess(String response,int requestTag) {
								mloadDailog.dismiss();
								// Posts a smaller set of event strings than the confirm path
								// before closing.
								EventBus.getDefault().post(new StringEvent("0"));
								EventBus.getDefault().post(new StringEvent("2"));
								EventBus.getDefault().post(new StringEvent("3"));
								showToast("办理操作成功");
								finish();
							}
						});
						request.execute(2, false);
						mloadDailog.show();
					}
				}
			}).setCancelable(true).show();
			break;
		case 7://未完成状态退款详情	
		case 9://已完成状态 退款详情
			// Passes the whole entity under "orderlist_object", the key OrderRefundInfoActivity
			// reads with getSerializableExtra.
			Intent intent = new Intent(this,OrderRefundInfoActivity.class);
			intent.putExtra("orderlist_object", order);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载订单
	 * @param orderNo 订单号
	 */
	private void loadOrder(final String orderNo){
		// Posts orderid to the order endpoint and maps the response to OrderTrEntity.
		ApiRequest<OrderTrEntity> request = new ApiRequest<OrderTrEntity>(this,OrderTrEntity.class, HotelBusinessApplication.getInstance().getRequestQueue(),true,false);
		Map<String,String> params = new HashMap<String,String>();
		params.put("orderid", orderNo);
		request.setUrl("/api/HomestayOrder/Getprivate_hotel_order");
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				// A null result shows the no-data view while order keeps its previous value, and
				// refreshLayout is still made visible.
				if(result!=null){
					order = (OrderTrEntity)result;
					bindOrder();
				}else{
					showNoNetwork(null,"暂无数据",R.mipmap.no_data,noDataCode);
				}
				refreshLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void onFailure(String error) {
				// Failure shows a retry view whose click turns loading on and calls loadOrder
				// again with the same order number; the refresh layout stays hidden until a later
				// load succeeds.
				showNoNetwork(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoading();
						loadOrder(orderNo);
					}
				},error,R.mipmap.fail_img,failCode);
				refreshLayout.setVisibility(View.GONE);
			}
		});
		request.execute(1, false);
	}

	/****************************生命周期****************************/
	@Override
	public void onPause() {
		super.onPause();
		// The page name matches the screen title; onPageEnd runs before onPause here, and
		// onPageStart after onResume below.
		MobclickAgent.onPageEnd("订单详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单详情");
		MobclickAgent.onResume(this);
	}

	/****************************点击事件****************************/
	@Override
	public void onClick(View v) {
		// Both buttons read order, so they depend on a load having succeeded.
		switch (v.getId()) {
		case R.id.order_statu_btn:
			Intent intent1 = new Intent(this,OrderStatuActivity.class);
			// Passes the state, the order number and type 1 to OrderStatuActivity.
			intent1.putExtra("orderlist_type", order.getOrderState());
			intent1.putExtra("orderlist_num", order.getOrderNum());
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		case R.id.message_status_btn:
			handleOrderAction(order.getOrderState());
			break;
		default:
			break;
		}
	}
}
