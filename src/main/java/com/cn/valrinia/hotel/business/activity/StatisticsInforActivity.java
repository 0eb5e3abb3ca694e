/*
 * Shows a hotel's statistics: room counts, order counts and transaction figures, fetched from the
 * server for the hotel id held by the application. onCreate reads that id and, if it is empty,
 * closes at once before any layout is set; otherwise it builds the views and starts the first
 * load. loadData posts the id; on success the result is kept in dataCount and showData copies it
 * into nine text views, and on failure the refresh area is hidden and a retry button reloads.
 * Pull-to-refresh repeats the same request after a one-second delay.
 */
package com.cn.valrinia.hotel.business.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.R;
import com.cn.valrinia.hotel.business.entity.DataCountInfor;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.HashMap;
import java.util.Map;

public class StatisticsInforActivity extends SwipeBackMainActivity implements View.OnClickListener {
    /**
     * 客房数量R
     */
    private TextView roomRNum;
    /**
     * 客房数量N
     */
    private TextView roomNNum;
    /**
     * 客房数量X
     */
    private TextView roomXNum;
    /**
     * 订单量R
     */
    private TextView orderRNum;
    /**
     * 订单量N
     */
    private TextView orderNNum;
    /**
     * 订单量X
     */
    private TextView orderXNum;
    /**
     * 交易额R
     */
    private TextView transactionRNum;
    /**
     * 交易额N
     */
    private TextView transactionNNum;
    /**
     * 交易额X
     */
    private TextView transactionXNum;
    /**
     * 下拉刷新Layout
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * 数据统计实体
     */
    private DataCountInfor dataCount;
    /**
     * 民宿id
     */
    private String hotelId;

    /**
     * 初始化view
     */
    private void initViews(){
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.statistics_refresh_layout);
        roomRNum = (TextView) findViewById(R.id.room_r_num);
        roomNNum = (TextView) findViewById(R.id.room_n_num);
        roomXNum = (TextView) findViewById(R.id.room_x_num);
        orderRNum = (TextView) findViewById(R.id.order_r_num);
        orderNNum = (TextView) findViewById(R.id.order_n_num);
        orderXNum = (TextView) findViewById(R.id.order_x_num);
        transactionRNum = (TextView) findViewById(R.id.transaction_r_num);
        transactionNNum = (TextView) findViewById(R.id.transaction_n_num);
        transactionXNum = (TextView) findViewById(R.id.transaction_x_num);
        //设置刷新样式
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        //设置下拉刷新监听事件
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted one second after the pull, and setRefreshing(false) follows
                // loadData directly instead of waiting in the response listener; showData stops
                // the spinner again on success.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadData(hotelId);
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }
    /**
     * 加载数据
     */
    private void loadData(final String hotelId) {
        // The request is typed to DataCountInfor, which is why onSuccess can cast the response to
        // that class.
        ApiRequest apiRequest = new ApiRequest<DataCountInfor>(this,
                DataCountInfor.class, HotelBusinessApplication.getInstance().getRequestQueue(),true,false);
        Map<String, String> params = new HashMap<>();
        apiRequest.setUrl("/api/HomestayAnalysis/Getvw_private_hotel_dataCountbyHId");
        // The hotel id goes under the key "hid"; refreshes and retries send the same id that
        // onCreate read.
        params.put("hid",hotelId);
        //设置请求类型
        apiRequest.setMethod(Request.Method.POST);
        //设置请求参数
        apiRequest.setParams(params, null);
        apiRequest.setResponseListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // A null response counts as "no data" (noDataCode), which shows no retry button. The
                // refresh layout is still made visible afterwards.
                if (response != null) {
                    // dataCount keeps the last successful result, and showData reads from it
                    // rather than from the response.
                    dataCount = (DataCountInfor) response;
                    showData();
                }else{
                    showNoNetwork(null,"暂无数据",R.mipmap.no_data,noDataCode);
                }
                refreshLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String msgStr) {
                // The retry listener calls showLoading first so the spinner replaces the error
                // message while the same request runs again.
                showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loadData(hotelId);
                    }
                },msgStr,R.mipmap.fail_img,failCode);
                // Hiding the refresh layout leaves only the error overlay from showNoNetwork on
                // screen; a later success makes the layout visible again.
                refreshLayout.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
        apiRequest.execute(Request.Method.POST, false);
    }

    /**
     * 显示数据
     */
    private void showData(){
        // Each value is turned into a string before setText, so a numeric getter result is shown
        // as text and never looked up as a string resource id.
        roomRNum.setText(dataCount.getP_roomNum() + "");
        roomNNum.setText(dataCount.getNp_roomNum() + "");
        roomXNum.setText(dataCount.getDown_roomNum() + "");

        orderRNum.setText(dataCount.getTotalOrder() + "");
        orderNNum.setText(dataCount.getWaitInOrder() + "");
        orderXNum.setText(dataCount.getReturnOrder() + "");

        transactionRNum.setText(dataCount.getTotalOrder() + "");
        transactionNNum.setText(dataCount.getTotalMoney() + "");
        transactionXNum.setText(dataCount.getTotalReturnMoney() + "");
        // Stops the refresh spinner, hides the spinner and any no-data message and reveals the
        // content. The first load and later refreshes all end here.
        refreshLayout.setRefreshing(false);
        hideLoadingLayout();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        hotelId = HotelBusinessApplication.getInstance().getHid();
        // With an empty id the activity finishes without setContentView, so initViews and loadData
        // never run and no view lookups happen; showToast needs no layout.
        if(TextUtils.isEmpty(hotelId)){
            showToast("数据丢失,请重启程序");
            finish();
        }else {
            setContentView(R.layout.statistics_info);
            setTitle("统计分析");
            initLeftButton();
            initViews();
            loadData(hotelId);
        }
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("统计分析");
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("统计分析");
        MobclickAgent.onResume(this);
    }
}
