/*
 * Shows the refund details of one order: number, refunded and deducted amounts, refund time,
 * description and a progress list. onCreate takes the order entity from the "orderlist_object"
 * extra, which OrderInforActivity supplies, and loadRefundInfo posts its order number to the
 * refund endpoint. The response fills the text views and builds one OrderStatuEntity for the
 * OrderStatuAdapter, while a null response closes the screen. A loading dialog stays up from the
 * request until either callback dismisses it.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.OrderStatuAdapter;
import com.cn.valrinia.hotel.business.entity.OrderStatuEntity;
import com.cn.valrinia.hotel.business.entity.OrderTrEntity;
import com.cn.valrinia.hotel.business.entity.ReturnOrderInfo;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.network.ApiRequest.ResponseListener;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.HashMap;
import java.util.Map;

public class OrderRefundInfoActivity extends SwipeBackMainActivity {
	private String orderNum;
	private RecyclerView statusList;
	private OrderStatuAdapter statusAdapter;
	private LinearLayoutManager layoutManager;

	private Dialog loadingDialog;
	private ReturnOrderInfo refundInfo;

	private TextView orderNumText;
	private TextView refundText;
	private TextView debitText;
	private TextView refundTimeText;
	private TextView refundDescText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created before the extra is checked but only shown in the valid branch, so
		// an early finish never displays it.
		loadingDialog = AppHelper.createLoadingDialog(this, "正在获取信息...", false);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.order_refund_info);
		
		// Only the order number is taken from this entity.
		OrderTrEntity orderEntity = (OrderTrEntity) getIntent().getSerializableExtra("orderlist_object");

		if(orderEntity==null){
			showToast("获取订单号失败,重启程序");
			finish();
		}else{
			orderNum = orderEntity.getOrderNum();
			statusList = (RecyclerView) findViewById(R.id.order_status_list);

			orderNumText = (TextView) findViewById(R.id.order_num);

			refundText = (TextView) findViewById(R.id.order_refund);
			debitText = (TextView) findViewById(R.id.order_debit);
			refundTimeText = (TextView) findViewById(R.id.refund_time);
			refundDescText = (TextView) findViewById(R.id.refund_desc);
			layoutManager = new LinearLayoutManager(this);
			statusList.setLayoutManager(layoutManager);
			statusList.setHasFixedSize(true);
			setTitle("退款详情");
			initLeftButton();
			loadingDialog.show();
			loadRefundInfo(orderNum);
		}
	}

	/**
	 * Sends orderid as POST parameters; setParams receives the same map for both of its arguments.
	 */
	private void loadRefundInfo(final String orderNumber) {
		ApiRequest<ReturnOrderInfo> request = new ApiRequest<ReturnOrderInfo>(this,ReturnOrderInfo.class, HotelBusinessApplication.getInstance().getRequestQueue(),true,false);
		Map<String,String> params = new HashMap<String,String>();
		params.put("orderid", orderNumber);
		request.setUrl("/api/HomestayOrder/Getprivate_hotel_ReturnOrder");
		request.setMethod(Request.Method.POST);
		request.setParams(params, params);
		request.setResponseListener(new ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				// A null result casts to null, so the check below covers both a missing body and
				// an empty response.
				refundInfo = (ReturnOrderInfo) result;
				if(refundInfo!=null){
					OrderStatuEntity statu = new OrderStatuEntity();
					orderNumText.setText(refundInfo.getOrderId());
					refundText.setText("￥"+refundInfo.getReturnMoney());
					debitText.setText("￥"+refundInfo.getReturnDebitMoeny());
					refundTimeText.setText(refundInfo.getCreateTime());
					refundDescText.setText(refundInfo.getDesc());
					// The progress entry reuses createTime for both the submit and pay dates, and
					// maps configTime to the check date and finishTime to the trade date; each
					// success builds a new adapter.
					statu.setSubmitDate(refundInfo.getCreateTime());
					statu.setPayDate(refundInfo.getCreateTime());
					statu.setCheckDate(refundInfo.getConfigTime());
					statu.setTradeDate(refundInfo.getFinishTime());
					statusAdapter = new OrderStatuAdapter(OrderRefundInfoActivity.this,statu);	
					statusList.setAdapter(statusAdapter);
				}else{
					// No refund record ends the screen with a toast; the dialog is still dismissed
					// below after finish is requested.
					showToast("查不到此订单的订单状态");
					finish();
				}
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(String error) {
				// Failure keeps the screen open with empty fields and only shows the error text,
				// with no retry.
				loadingDialog.dismiss();
				showToast(error);
			}
		});
		request.execute(1, false);
	}

	/****************************生命周期****************************/
	@Override
	public void onPause() {
		super.onPause();
		// The page name matches the screen title set in onCreate.
		MobclickAgent.onPageEnd("退款详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("退款详情");
		MobclickAgent.onResume(this);
	}
}
