/*
 * Shows the status of either an order or a bill, chosen by the "type" extra. Type 1 reads an order
 * number and a numeric order state from the intent, sets a label at once, then posts the number to
 * the server and fills the list from the returned timeline entity. Type 2 takes a serialized
 * account record, labels it from its status and checked flag, and builds the timeline locally. Any
 * other type leaves the screen with only its title. The loading dialog is created first because
 * the order path shows it.
 */
package com.cn.valrinia.hotel.business.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.OrderStatuTypeAdapter;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.entity.AccountDataInfor;
import com.cn.valrinia.hotel.business.entity.OrderStatuEntity;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.HashMap;
import java.util.Map;

public class OrderStatuActivity extends SwipeBackMainActivity {
    private LinearLayoutManager layoutManager;
    private RecyclerView statusList;
    private TextView statusText;//当前状态
    private AccountDataInfor accountInfo;
    private int statusType, orderType;
    private OrderStatuTypeAdapter adapter;
    private String orderNumber;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = AppHelper.createLoadingDialog(this, "正在获取信息...", false);
        AppManager.getInstance().addActivity(this);
        // The account record may be null here; only the bill path (type 2) requires it and checks
        // for null.
        accountInfo = (AccountDataInfor) getIntent().getSerializableExtra("object");
        setContentView(R.layout.order_statu);
        orderNumber = getIntent().getStringExtra("orderlist_num");
        // A missing "orderlist_type" gives 10, which has no case below and shows "无效状态". A missing
        // "type" gives 0, which falls to the default branch and shows only the title.
        orderType = getIntent().getIntExtra("orderlist_type", 10);
        statusType = getIntent().getIntExtra("type", 0);
        statusList = (RecyclerView) findViewById(R.id.order_status_list);
        statusText = (TextView) findViewById(R.id.order_status);
        layoutManager = new LinearLayoutManager(this);
        statusList.setLayoutManager(layoutManager);
        statusList.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能
        setTitle("订单状态");
        initLeftButton();
        switch (statusType) {
            case 1://订单
                // An empty or null order number ends the activity before any request is sent; the
                // return skips the remaining setup.
                if (TextUtils.isEmpty(orderNumber)) {
                    showToast("获取订单号失败,重启程序");
                    finish();
                    return;
                }
                // Only states 2, 3, 5, 7 and 9 have labels, so a state of 4 or the default 10
                // shows "无效状态".
                switch (orderType) {
                    case 2:
                        statusText.setText("待确认(已付款)");
                        break;
                    case 3:
                        statusText.setText("等待入住(已确认)");
                        break;
                    case 5:
                        statusText.setText("已入住(已完成)");
                        break;
                    case 7:
                        statusText.setText("正在退款(退款中)");
                        break;
                    case 9:
                        statusText.setText("退款完成(已退款)");
                        break;
                    default:
                        statusText.setText("无效状态");
                        break;
                }
                // The label comes from the intent straight away, while the list stays empty until
                // the server responds.
                fetchOrderStatus(orderNumber);
                break;
            case 2://账单
                if (accountInfo == null) {
                    showToast("获取订单号失败,重启程序");
                    finish();
                    return;
                }
                // Status 2 shows "已付款" whatever the checked flag is; any other status shows "已确认"
                // or "已出账" depending on isChecked.
                switch (accountInfo.getStatus()) {
                    case 2:
                        statusText.setText("已付款");
                        break;
                    default:
                        if (accountInfo.isChecked()) {
                            statusText.setText("已确认");
                        } else {
                            statusText.setText("已出账");
                        }
                        break;
                }
                initAdapter();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the account dates onto the timeline entity, whose fields have different names: pay
     * date becomes trade date, pass date becomes check date, apply date becomes pay date, and
     * create date becomes submit date. It needs accountInfo to be non-null, which onCreate checks
     * first.
     */
    private void initAdapter() {
        OrderStatuEntity entity = new OrderStatuEntity();
        entity.setTradeDate(accountInfo.getPayDate());
        entity.setCheckDate(accountInfo.getPassDate());
        entity.setPayDate(accountInfo.getApplyDate());
        entity.setSubmitDate(accountInfo.getCreateDate());
        adapter = new OrderStatuTypeAdapter(OrderStatuActivity.this, entity, statusType);
        statusList.setAdapter(adapter);
    }

    //获取订单状态
    private void fetchOrderStatus(String orderNumber) {
        // Posts the order number as "orderid". On success it replaces the adapter with one built
        // on the server entity. The dialog opened here is dismissed in both callbacks.
        loadingDialog.show();
        ApiRequest<OrderStatuEntity> accoutRequest = new ApiRequest<>(OrderStatuActivity.this, OrderStatuEntity.class, HotelBusinessApplication.getInstance().getRequestQueue(), true, false);
        Map<String, String> params = new HashMap<>();
        params.put("orderid", orderNumber);
        accoutRequest.setUrl("/api/HomestayOrder/Getprivate_hotel_OrderStatus");
        accoutRequest.setMethod(Request.Method.POST);
        // The same map is passed as both parameter arguments.
        accoutRequest.setParams(params, params);
        accoutRequest.setResponseListener(new ApiRequest.ResponseListener<OrderStatuEntity>() {
            @Override
            public void onSuccess(OrderStatuEntity orderStatuEntity) {
                // A null entity on success is treated as an unknown order: the user is told, and
                // the screen closes.
                if (orderStatuEntity != null) {
                    adapter = new OrderStatuTypeAdapter(OrderStatuActivity.this, orderStatuEntity, statusType);
                    statusList.setAdapter(adapter);
                } else {
                    showToast("查不到该订单的订单状态");
                    finish();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String error) {
                // On failure the screen stays open with an empty list and the label taken from the
                // intent.
                loadingDialog.dismiss();
                showToast(error);
            }
        });
        accoutRequest.execute(1, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page end is reported before the session pause, the reverse of the order in onResume.
        MobclickAgent.onPageEnd("订单状态");
        MobclickAgent.onPause(OrderStatuActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单状态");
        MobclickAgent.onResume(OrderStatuActivity.this);
    }
}
