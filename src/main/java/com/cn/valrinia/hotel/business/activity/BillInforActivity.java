/*
 * Shows one settlement bill for the current hotel and lets the user apply for its settlement.
 * onCreate reads the account id from the intent and the hotel id from the application. initViews
 * then wires the views, and loadBill posts both ids to the server. A successful response is stored
 * in account and drawn by updateView, and pull-to-refresh reloads the same bill after a one-second
 * delay. The submit button calls applySettlement, whose success updates the local account, draws
 * it again and posts three EventBus events; the order rows and the settlement row open other
 * screens with the account id or the whole bill.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.entity.AccountDataInfor;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.network.BaseRequest.ResultCallback;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.DateUtil;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import info.hoang8f.widget.FButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：账单详情页面
 */
public class BillInforActivity extends SwipeBackMainActivity implements View.OnClickListener {

	/**
	 * The last bill returned by the server. It stays null until the first successful loadBill and
	 * is read by updateView and by the submit and settlement clicks.
	 */
	private AccountDataInfor account;
	/**
	 * Comes from the launching intent, and 0 means the extra was absent. It also forms the title
	 * text in updateView, in place of the id inside the loaded bill.
	 */
	private int accountId;
	private Dialog loadingDialog;
	private RelativeLayout orderExitInfoBtn,orderInfoBtn,settlementBtn;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * The hotel id from the application, reused by every reload and retry of the bill.
	 */
	private String hotelId;
	private TextView accountString,settlementTime,accountTime,moneyNum,accountInfo,orderNum,orderAccountTotal,
			orderMoney,orderExitNum,orderAccountExitTotal,orderMoneyExitNum,orderMoneyTransacNum;
	private FButton submitBtn;
	private ImageView accountStatusImg;
	
	private void initViews() {
		orderExitInfoBtn = (RelativeLayout) this.findViewById(R.id.order_r_exit_info_btn);
		orderInfoBtn = (RelativeLayout) this.findViewById(R.id.order_r_info_btn);
		settlementBtn = (RelativeLayout) this.findViewById(R.id.settlement_btn);
		
		settlementBtn.setOnClickListener(this);
		orderExitInfoBtn.setOnClickListener(this);
		orderInfoBtn.setOnClickListener(this);
		
		refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.bill_refresh_layout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, 
				android.R.color.holo_blue_light,  
				android.R.color.holo_blue_light,  
				android.R.color.holo_blue_light);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Waits 1000 ms before reloading through a Handler bound to the calling thread's
				// looper. The spinner keeps turning until updateView or the empty-data branch
				// calls setRefreshing(false).
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadBill(hotelId, accountId);
					}
				}, 1000);
				
			}
		});
		accountString = (TextView) this.findViewById(R.id.account_string);
		accountStatusImg = (ImageView) this.findViewById(R.id.account_status_img);
		settlementTime = (TextView) this.findViewById(R.id.settlement_time);
		accountTime = (TextView) this.findViewById(R.id.account_time);
		moneyNum = (TextView) this.findViewById(R.id.money_num);
		accountInfo = (TextView) this.findViewById(R.id.account_infor);
		
		orderNum = (TextView) this.findViewById(R.id.order_r_num);
		orderAccountTotal = (TextView) this.findViewById(R.id.order_account_total);
		orderMoney = (TextView) this.findViewById(R.id.order_money);
		orderExitNum = (TextView) this.findViewById(R.id.order_exit_num);
		orderAccountExitTotal = (TextView) this.findViewById(R.id.order_account_exit_total);
		orderMoneyExitNum = (TextView) this.findViewById(R.id.order_money_exit_num);
		orderMoneyTransacNum = (TextView) this.findViewById(R.id.order_money_transac_num);
		
		submitBtn = (FButton) this.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
	}
	
	/**
	 * 申请结算
	 */
	private void applySettlement(int hid,int accountId){
	    // Values are turned into strings, so the body becomes a flat JSON object of string fields
	    // such as {"hid":"5","accountId":"12"}.
	    Map<String,String> parmMap = new HashMap<String, String>();
		parmMap.put("hid", String.valueOf(hid));
		parmMap.put("accountId", String.valueOf(accountId));
	    // The dialog is created before the request and shown only after execute, and both
	    // callbacks dismiss it.
	    loadingDialog = AppHelper.createLoadingDialog(this,
				"正在提交数据...", false);
		StringRequest request = new StringRequest(this, HotelBusinessApplication.getRequestQueue(),String.class,false, false);
		// The JSON body is built from hid and accountId.
		request.setRequestBody(new JSONObject(parmMap).toString());
		request.setUrl("/api/HomestayAccount/Postprivate_hotel_accountListByHid");
		request.setCallback(new ResultCallback<String>() {

			@Override
			public void onFailure(String errorMsg) {
				loadingDialog.dismiss();
				showToast(errorMsg);
			}

			@Override
			public void onSuccess(String result, int code) {
				loadingDialog.dismiss();
				// Changes the local copy instead of reloading. Checked set to true and status set
				// to 10, which is not 2, send updateView into its default branch, which shows the
				// confirmed image and hides the submit button.
				account.setChecked(true);
				account.setStatus(10);
				updateView();
				// Posts three string events on the default bus so that subscribers elsewhere can
				// react; nothing in this class reads them.
				EventBus.getDefault().post(new StringEvent("11"));
				EventBus.getDefault().post(new StringEvent("12"));
				EventBus.getDefault().post(new StringEvent("13"));
				showToast("申请结算成功");
			}
		});
		request.execute(2, false);
		loadingDialog.show();
	}
	
	/**
	 * 加载账单
	 */
	private void loadBill(final String hotelId, final int accountId) {
		ApiRequest<AccountDataInfor> apiRequest = new ApiRequest<AccountDataInfor>(
				this, AccountDataInfor.class, HotelBusinessApplication
						.getInstance().getRequestQueue(), true, false);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("hid", hotelId);
		param.put("accountId", String.valueOf(accountId));
		apiRequest
				.setUrl("/api/HomestayAccount/Getprivate_hotel_account");
		apiRequest.setMethod(Request.Method.POST);
		apiRequest.setParams(param,null);
		apiRequest
				.setResponseListener(new ApiRequest.ResponseListener() {

					@Override
					public void onSuccess(Object data) {
						if (data != null) {
							account = (AccountDataInfor) data;
							updateView();
						} else {
							// A null body shows the empty-data view but leaves account unchanged.
							showNoNetwork(null, "暂无数据", R.mipmap.no_data,
									noDataCode);
							refreshLayout.setRefreshing(false);
						}

					}

					@Override
					public void onFailure(String errorMsg) {
						// The error view gets a retry listener that shows the loading state and
						// calls loadBill again with the same ids. The bill content stays hidden
						// until a later success makes it visible.
						showNoNetwork(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								showLoading();
								loadBill(hotelId, accountId);
							}
						}, errorMsg, R.mipmap.fail_img, failCode);
						refreshLayout.setVisibility(View.GONE);

					}

				});
		apiRequest.execute(1, false);
	}
	
	/**
	 * 更新视图
	 */
	private void updateView() {
		// Receivable is the completed-order total plus the deduction total, minus both
		// commissions. For example, 1000 + 50 - (100 + 5) = 945, shown as ￥945.00.
		double income = account.getTotalMoney()+account.getReturnDebitMoeny()-(account.getCommission()+account.getCommissionReturn());
		accountString.setText(accountId+"结算账单");
		// Status 2 always hides the submit button. Any other status shows it only while the bill
		// is not yet checked.
		switch (account.getStatus()) {
		// 已付款
		case 2:
			accountStatusImg.setBackgroundResource(R.mipmap.tab_state_yifukuang);
			submitBtn.setVisibility(View.GONE);
			break;
		default:
			if(account.isChecked()){
				accountStatusImg.setBackgroundResource(R.mipmap.tab_state_yiqueren);
				submitBtn.setVisibility(View.GONE);
			} else {
				accountStatusImg.setBackgroundResource(R.mipmap.tab_state_yichuzhang);
				submitBtn.setVisibility(View.VISIBLE);
			}
			break;
		}
		settlementTime.setText(DateUtil.formatChineseDate(account.getAcountBeginDate())+"至"+DateUtil.formatChineseDate(account.getAcountEndDate()));
		accountTime.setText(DateUtil.formatChineseDate(account.getCreateDate()));
		moneyNum.setText("￥"+String.format("%.2f", income));
		// Spells out the same formula as text. Only the commission sum is rounded to two decimals;
		// the other amounts are joined to the string without formatting.
		accountInfo.setText("应收款="+account.getTotalMoney()+"(已完成订单总额)+"+account.getReturnDebitMoeny()
				+"(扣款总额)-"+String.format("%.2f",account.getCommission()+account.getCommissionReturn() )+"(交易佣金)");
		
		orderNum.setText(account.getFinishOrderNum()+"笔");
		orderAccountTotal.setText("￥"+account.getTotalMoney());
		// Written as an equation of the form ￥commission=￥total x rate%. The return line below
		// uses the same rate applied to the deduction total.
		orderMoney.setText("￥"+String.format("%.2f", account.getCommission())+"=￥"+account.getTotalMoney()+"x"+account.getCommissionRate()+"%");
		
		orderExitNum.setText(account.getReturnOrderNum()+"笔");
		orderAccountExitTotal.setText("￥"+account.getReturnMoney());
		orderMoneyExitNum.setText("￥"+account.getReturnDebitMoeny());
		orderMoneyTransacNum.setText("￥"+String.format("%.2f", account.getCommissionReturn())+"=￥"+account.getReturnDebitMoeny()+"x"+account.getCommissionRate()+"%");


		// Runs after every successful draw. It stops a pull-to-refresh spinner and shows again a
		// layout hidden by an earlier failure.
		refreshLayout.setRefreshing(false);
		hideLoading();
		refreshLayout.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onClick(View v) {
		// Only the navigation branches set intent. The submit branch makes a network call and
		// leaves intent null, so no activity is started for it.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.order_r_info_btn:
			intent = new Intent(this,OrderMessageActivity.class);
			intent.putExtra("account_id", String.valueOf(accountId));
			intent.putExtra("index_item", 0);
			break;
		case R.id.order_r_exit_info_btn:
			intent = new Intent(this,OrderMessageActivity.class);
			intent.putExtra("account_id", String.valueOf(accountId));
			intent.putExtra("index_item", 1);
			break;
		case R.id.settlement_btn:
			intent = new Intent(this,OrderStatuActivity.class);
			// Passes the whole bill object, which is set only after a successful loadBill. This
			// putExtra overload needs AccountDataInfor to be Serializable or Parcelable.
			intent.putExtra("object", account);
			intent.putExtra("type", 2);
			break;
		case R.id.submit_btn:
			//申请结算
			applySettlement(account.getHotelId(), account.getAccountId());
			break;
		default:
			break;
		}
		if(intent != null) {
			this.startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		// A missing extra yields the default 0, which the check below treats as absent.
		accountId = getIntent().getIntExtra("account_id", 0);

		hotelId = HotelBusinessApplication.getInstance().getHid();
		// Finishes when the account id or the hotel id is missing.
		if (accountId == 0 || TextUtils.isEmpty(hotelId)) {
			showToast("数据丢失,请重启程序");
			this.finish();
		} else {
			// The layout is inflated only on this branch, so initViews and loadBill never run for
			// an activity that is finishing.
			setContentView(R.layout.bill_infor);
			setTitle("账单详情");
			initLeftButton();
			
			initViews();
			loadBill(hotelId, accountId);
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name sent to Umeng analytics must match the one passed to onPageStart in
		// onResume.
		MobclickAgent.onPageEnd("账单详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("账单详情");
		MobclickAgent.onResume(this);
	}
	
	
}
