/*
 * Lists system messages for the hotel id held by the application, using the local message store as
 * the list's source. A successful load inserts the messages returned by the server into the store
 * and then shows everything the store holds, so earlier messages stay listed even when the server
 * returns none. Pull-to-refresh, scrolling to load more and the retry button all call loadMessages
 * again. The custom title button deletes every stored message after a confirmation, shows the
 * empty state and posts an event on EventBus.
 */
package com.cn.valrinia.hotel.business.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.R;
import com.cn.valrinia.hotel.business.adapter.MessageListAdapter;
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
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMessageActivity extends SwipeBackMainActivity{
    /**
     * 民宿id
     */
    private String hotelId;
    /**
     * adapter
     */
    private MessageListAdapter adapter;
    /**
     * 消息列表
     */
    private List<SysMessage> messages;
    /**
     * Opened in onCreate with argument 1 and used for every insert, query and delete here; the
     * database helper instance is closed after each load and after clearing.
     */
    private MessageDao messageStore;
    //区分第几页
    private int pageIndex = 0;
    /**
     * 刷新列表
     */
    private PullToRefreshRecyclerView recyclerView;

    /**
     * 加载消息
     */
    private void loadMessages(final String hid, final int pageIndex) {
        ApiRequest apiRequest = new ApiRequest<SysMessage>(this,
                SysMessage.class, HotelBusinessApplication.getInstance().getRequestQueue(), false, true);
        Map<String, String> params = new HashMap<>();
        apiRequest.setUrl("/api/HomestayMessageCenter/GetSystemMessageList");
        params.put("hid", hid);
        apiRequest.setMethod(Request.Method.POST);
        apiRequest.setParams(params, null);
        apiRequest.setResponseListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // The response may be null, which the checks below handle the same way as an empty
                // list.
                List<SysMessage> list = (List<SysMessage>) response;
                // Every assignment in this class sets pageIndex to 0, so each response goes
                // through this branch.
                if(pageIndex == 0) {
                    // New messages: each is stored, then the whole store is read back; if each
                    // insert adds a row, 3 stored and 2 new messages give the adapter 5 rows and a
                    // load-more count of 6.
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            messageStore.insert(list.get(i));
                        }
                        messages = messageStore.queryAll();
                        // A fresh adapter is built and set on each load that brings new messages,
                        // with the click listener attached to it.
                        adapter = new MessageListAdapter(SystemMessageActivity.this, messages, 1);
                        adapter.setCount(messages.size());
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLoadMoreCount(messages.size()+1);
                        adapter.setClickListener(new MessageListAdapter.MessageClickListener() {
                            @Override
                            public void onItemClick(View view, String s) {
                                recyclerView.getRecyclerView().getChildAdapterPosition(view);
                            }
                        });
                        hideLoadingLayout();
                    } else if (messageStore.queryAll().size() != 0) {
                        messages = messageStore.queryAll();
                        if (adapter == null) {
                            adapter = new MessageListAdapter(SystemMessageActivity.this, messages, 1);
                        }
                        recyclerView.setLoadMoreCount(messages.size() + 1);
                        adapter.setCount(messages.size());
                        adapter.notifyDataSetChanged();
                        // Sets the adapter only if the list has none yet, as when this branch runs
                        // before any earlier load set one.
                        if(recyclerView.getRecyclerView().getAdapter() == null){
                            recyclerView.setAdapter(adapter);
                        }
                    } else if(messages == null || messages.size() == 0){
                        if (adapter != null) {
                            adapter.setCount(0);
                            adapter.notifyDataSetChanged();
                        }
                        showNoNetwork(null, "暂无数据", R.mipmap.no_data, noDataCode);
                        recyclerView.setVisibility(View.GONE);
                    }
                    MessageDbHelper.getInstance(SystemMessageActivity.this).closeInstance();
                    // Ends both the pull-to-refresh and the load-more states, whichever gesture
                    // started this load.
                    recyclerView.setOnRefreshComplete();
                    recyclerView.onFinishLoading(true, false);
                }
                // Runs for every response; making the list visible here also applies after the
                // no-data branch above hid it.
                hideLoading();
                recyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String msgStr) {
                showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        // The field is named explicitly because the parameter of the same name
                        // shadows it inside loadMessages.
                        loadMessages(hid, SystemMessageActivity.this.pageIndex);
                    }
                }, msgStr, R.mipmap.fail_img, failCode);
                // On failure the list is hidden behind the error overlay and any refresh spinner
                // is stopped.
                recyclerView.setVisibility(View.GONE);
                recyclerView.setRefreshing(false);
            }
        });
        apiRequest.execute(Request.Method.POST, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        // The store is created before the layout and the first load so that every callback below
        // can use it.
        messageStore = new MessageDao(this, 1);
        setContentView(R.layout.system_message);
        setTitle("系统通知");
        initLeftButton();
        showCustomButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageStore.queryAll().size();
                // The confirmation dialog is offered only when the store has messages; otherwise a
                // toast is shown.
                if (messageStore.queryAll().size() > 0) {
                    new AlertView("清空消息", "确认清空消息?", null, null,
                            new String[]{"取消", "确认"}, SystemMessageActivity.this,
                            AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 1 is the confirm button, the second entry of the button
                            // array.
                            if (position == 1) {
                                // Deletes every stored message, then zeroes the adapter count so
                                // the list draws no rows before the empty state is shown.
                                messageStore.deleteAll();
                                if (adapter != null) {
                                    adapter.setCount(0);
                                    adapter.notifyDataSetChanged();
                                }
                                showNoNetwork(null, "暂无数据", R.mipmap.no_data, noDataCode);
                                recyclerView.setVisibility(View.GONE);
                                // Posts a StringEvent on the default EventBus so other subscribers
                                // can react to the clearing.
                                EventBus.getDefault().post(new StringEvent("14"));
                                MessageDbHelper.getInstance(SystemMessageActivity.this).closeInstance();
                            }
                        }
                    }).show();
                } else {
                    showToast("无数据清空");
                }
            }
        }, "清空");
        hotelId = HotelBusinessApplication.getInstance().getHid();
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.clearing_list_view);
        recyclerView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreFooter = new DemoLoadMoreView(this, recyclerView.getRecyclerView());
        loadMoreFooter.setLoadmoreString(getString(R.string.demo_loadmore));
        loadMoreFooter.setLoadMorePadding(100);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loading more and refreshing both reset pageIndex to 0 and send the same request, so
        // either gesture repeats a full load.
        recyclerView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                pageIndex = 0;
                //执行加载数据的方法
                loadMessages(hotelId, pageIndex);
            }
        });
        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                //执行加载数据的方法
                loadMessages(hotelId, pageIndex);
            }
        });
        recyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setLoadMoreFooter(loadMoreFooter);
        recyclerView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
            @Override
            public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
                Log.i("onDrawLoadMore", "draw load more");
                return false;
            }
        });
        recyclerView.onFinishLoading(true, false);
        // First load, with pageIndex still at its initial 0.
        loadMessages(hotelId, pageIndex);
    }
    /**
     * These MobclickAgent calls mirror onResume with the same page name, "系统通知".
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("系统通知");
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("系统通知");
        MobclickAgent.onResume(this);
    }
}
