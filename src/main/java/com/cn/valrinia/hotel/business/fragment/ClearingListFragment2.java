/*
 * Shows a paged list of account records for the current hotel, fetched by POST and extended by
 * pull-up paging. initViews wires up the pull-to-refresh list and starts the first load. A
 * pull-down resets pageIndex to 0 and a pull-up increments it, and both then call loadAccounts
 * with the new page. The response callback either rebuilds the list and adapter (page 0) or
 * appends to them (later pages), and undoes the increment when a page comes back empty. Tapping a
 * row opens BillInforActivity with that row's account id, and onResume/onPause bracket analytics
 * page timing.
 */
package com.cn.valrinia.hotel.business.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.cn.valrinia.hotel.business.activity.BillInforActivity;
import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.adapter.ClearingListAdapter;
import com.cn.valrinia.hotel.business.entity.AccountData;
import com.cn.valrinia.hotel.business.library.refresh.PullToRefreshRecyclerView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.BaseLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DemoLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DividerItemDecoration;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClearingListFragment2 extends LoadingStateFragment {
    /**
     * Read once from the application in initViews and sent as the "hid" parameter of every
     * request.
     */
    private String hotelId;
    // 下載的資料
    private List<AccountData> data;
    /**
     * Inflated once and kept for the life of the fragment instance, so loaded rows survive when
     * the view is re-created.
     */
    private View rootView;
    /**
     * Stays null until the first non-empty page 0 arrives. A new adapter is built for each
     * non-empty page 0, while later pages only update its count and notify it.
     */
    private ClearingListAdapter adapter;
    private PullToRefreshRecyclerView listView;
    /**
     * Page last requested, starting at 0. A pull-up increments it before requesting, and an empty
     * page decrements it again, so the next pull-up asks for the same number. For example, if page
     * 2 comes back empty the field returns to 1, and the next pull-up asks for 2 again.
     */
    private int pageIndex = 0;

    /**
     * Returns the cached root view when there is one. It is first detached from its old parent,
     * because a View can have only one parent and adding an attached view throws
     * IllegalStateException.
     */
    @SuppressLint("NewApi")
	@Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clearing_list, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    // 初始化控件
    private void initViews() {
        // Must run after rootView is inflated, since every lookup below goes through it.
        HotelBusinessApplication app = HotelBusinessApplication.getInstance();
        hotelId = app.getHid();
        listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.clearing_list_view);
        listView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(getActivity(), listView.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.demo_loadmore));
        loadMoreView.setLoadMorePadding(100);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {

            @Override
            public void onLoadMoreItems() {
                // 上拉加载更多
                pageIndex++;
                loadAccounts(hotelId, pageIndex);
            }
        });


        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新数据
                pageIndex = 0;
                loadAccounts(hotelId, pageIndex);
            }
        });

        listView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        listView.setLoadMoreFooter(loadMoreView);
        listView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {

            @Override
            public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
                Log.i("onDrawLoadMore", "draw load more");
                return false;
            }
        });

        // pageIndex is still 0 here on first creation, so this is the initial full load.
        loadAccounts(hotelId, pageIndex);
    }

    /**
     * Posts type "3", the hotel id and the page number to the account list endpoint. pageIndex is
     * captured as final so the callback knows which page it answered, even if the field has
     * changed since.
     */
    private void loadAccounts(final String hotelId, final int pageIndex) {
        ApiRequest<AccountData> request = new ApiRequest<AccountData>(getActivity(), AccountData.class, HotelBusinessApplication.getInstance().getRequestQueue(), true, true);
        HashMap<String, String> params = new HashMap<String, String>();
        request.setUrl("/api/HomestayAccount/Getprivate_hotel_accountListByHid");
        params.put("type", "3");
        params.put("hid", hotelId);
        params.put("pageIndex", String.valueOf(pageIndex));
        request.setMethod(Request.Method.POST);
        request.setParams(params, null);
        request.setResponseListener(new ApiRequest.ResponseListener() {

            @SuppressWarnings("unchecked")
			@Override
            public void onSuccess(Object response) {
                // 获得返回的数据
                List<AccountData> list = (List<AccountData>) response;
                // Page 0 replaces every row: a fresh list and adapter are built, so rows from
                // earlier pages are discarded.
                if (pageIndex == 0) {
                    if (list != null && list.size() > 0) {
                    	data = new ArrayList<AccountData>();
                        data.addAll(list);
                        
                        adapter = new ClearingListAdapter(getActivity(), data);
                        adapter.setCount(data.size());
                        listView.setAdapter(adapter);
                        adapter.setClickListener(new ClearingListAdapter.ItemClickListener() {
							
							@Override
							public void onItemClick(View v, String tag) {
		                        // 进入详细页面
		                        int position = listView.getRecyclerView().getChildAdapterPosition(v);
		                        Intent intent = new Intent(getActivity(), BillInforActivity.class);
		                        intent.putExtra("account_id", data.get(position).getAccountId());
		                        startActivity(intent);
							}
						});
                        
                        hideLoading(rootView);
                    } else {
                        // data and adapter are both assigned in the non-empty branch above, so a
                        // non-null data means the adapter exists too.
                        if (data != null) {
                        	data.clear();
                            adapter.setCount(data.size());
                            adapter.notifyDataSetChanged();
                        }
                        // An empty page 0 leaves the field at -1, so the next pull-up increments
                        // it back to 0 and asks for the first page again.
                        ClearingListFragment2.this.pageIndex --;
                        showNoNetwork(null, "暂无数据", R.mipmap.no_data, BUTTON_HIDDEN, rootView);
                    }
                    listView.setOnRefreshComplete();
                    listView.onFinishLoading(true, false);
                } else {
                    // Rows from a later page are appended only if some arrived and a page 0 has
                    // already built the adapter; anything else is treated as the end of the list.
                    if (list != null && list.size() > 0 && adapter != null) {
                    	data.addAll(list);
                        adapter.setCount(data.size());
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(true, false);
                    } else {
                        ClearingListFragment2.this.pageIndex --;
                        showToast("没有结算数据了");
                        listView.onFinishLoading(false, false);
                    }

                }
                
                // Runs after every success, empty or not, so the list shows again after a failure
                // has hidden it.
                hideLoadingView(rootView);
                listView.setVisibility(View.VISIBLE);
            }

            // Hides the list and shows an error view with a retry button. Retry requests the page
            // number now held in the field, which is normally the one that failed, since the field
            // is rolled back only on empty pages.
            @Override
            public void onFailure(String msg) {
                // 失败或异常
                showNoNetwork(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLoadingView(rootView);
                        loadAccounts(hotelId, ClearingListFragment2.this.pageIndex);
                    }
                }, msg, R.mipmap.fail_img, BUTTON_VISIBLE, rootView);
                listView.setVisibility(View.GONE);
                listView.setRefreshing(false);
            }
        });
        request.execute(1, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy(); the two calls must stay paired so the bus holds
        // no reference after teardown.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("结算管理—已付款");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("结算管理—已付款");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bus calls this on the main thread for each posted StringEvent while the fragment is
     * registered. The body ignores every event.
     */
    public void onEventMainThread(StringEvent event) {

    }
}
