/*
 * Shows one paged list of the current hotel's orders, requested from the order-list endpoint with
 * type "3" and drawn by an OrderListAdapter in a pull-to-refresh RecyclerView. initView hooks
 * swipe refresh to page 0 and the load-more footer to the next page, then fires the first request.
 * Each path calls loadOrders, whose success callback rebuilds the list for page 0 or appends rows
 * for later pages. The field pageIndex is the cursor shared by the listeners, the callbacks and
 * the retry button. A bus event whose value is "3" reloads from page 0, and tapping a row opens
 * that order's detail screen.
 */
package com.cn.valrinia.hotel.business.fragment;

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
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.OrderInforActivity;
import com.cn.valrinia.hotel.business.activity.OrderListActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.adapter.OrderListAdapter;
import com.cn.valrinia.hotel.business.entity.OrderTrEntity;
import com.cn.valrinia.hotel.business.library.refresh.PullToRefreshRecyclerView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.BaseLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DemoLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DividerItemDecoration;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompletedOrderListFragment extends LoadingStateFragment {

    /**
     * Cached across onCreateView calls, so initView and the first request happen once per fragment
     * instance.
     */
    private View rootView;
    private PullToRefreshRecyclerView listView;
    private OrderListAdapter adapter;
    private OrderListActivity.OrderListListener listener;
    private List<OrderTrEntity> orders;
    private String hotelId;
    /**
     * Zero-based page cursor sent as "pageIndex". Load-more increments it, refresh and matching
     * bus events set it to 0, and an empty later page steps it back.
     */
    private int pageIndex = 0;

    private void initView(){

        // The hotel id is read once and reused by all later requests, including retries and
        // event-driven reloads.
        hotelId=HotelBusinessApplication.getInstance().getHid();
        listView=(PullToRefreshRecyclerView)rootView.findViewById(R.id.clearing_list_view);
        listView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(getActivity(), listView.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.demo_loadmore));
        loadMoreView.setLoadMorePadding(100);

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The cursor is bumped before loading, so from 0 the first load-more asks for page 1.
        listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                pageIndex++;
                loadOrders(hotelId,pageIndex);
            }
        });

        // Resetting to 0 makes the success callback replace the list and adapter instead of
        // appending.
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadOrders(hotelId,pageIndex);
            }



        });
        listView.getRecyclerView()
                .addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        // moreView
        listView.setLoadMoreFooter(loadMoreView);
        listView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
            @Override
            public boolean onDrawLoadMore(Canvas c, RecyclerView rv) {
                Log.i("onDrawLoadMore", "draw load more");
                return false;
            }
        });

        listView.onFinishLoading(true, false);

        // The initial request runs right after the views are set up, with pageIndex at 0.
        loadOrders(hotelId,pageIndex);

    }

    /**
     * Sends one POST for the given page. The final parameter fixes which page the callback handles
     * even if the field changes before the response arrives. The field is written through
     * CompletedOrderListFragment.this because this parameter shadows it.
     */
    private void loadOrders(final String hotelId , final int pageIndex){
        ApiRequest<OrderTrEntity> request=new ApiRequest<>(getActivity(), OrderTrEntity.class,HotelBusinessApplication.getInstance()
                .getRequestQueue(),true,true);
        HashMap<String,String> params=new HashMap<>();
        request.setUrl("/api/HomestayOrder/Getpriveate_hotel_orderList");
        params.put("hid",hotelId);
        params.put("pageIndex",String.valueOf(pageIndex));
        // "3" picks this tab's order category and matches the value the bus handler listens for.
        params.put("type","3");
        request.setMethod(Request.Method.POST);
        request.setParams(params,null);
        request.setResponseListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(Object info) {
                List<OrderTrEntity> clearings= (List<OrderTrEntity>) info;
                // For page 0, a non-empty response creates a new list and a new adapter and
                // installs it on the RecyclerView.
                if (pageIndex==0) {
                    if (clearings != null&&clearings.size()>0) {
                        orders=new ArrayList<OrderTrEntity>();
                        orders.addAll(clearings);
                        adapter = new OrderListAdapter(getActivity(),3, orders);
                        adapter.setCount(orders.size());
                        listView.setAdapter(adapter);
                        adapter.setClickListener(new OrderListAdapter.OrderClickListener() {
                            @Override
                            public void onItemClick(View v) {
                                // The adapter position of the tapped view indexes into orders, so
                                // orders and the adapter rows must stay aligned. The order number
                                // is sent as the "result" extra.
                                int pos = listView.getRecyclerView().getChildAdapterPosition(v);
                                Intent intent=new Intent(getActivity(), OrderInforActivity.class);
                                intent.putExtra("result",orders.get(pos).getOrderNum());
                                startActivity(intent);
                            }
                        });

                        hideLoading(rootView);
                    }else {
                        // orders and adapter are set together on a non-empty first page, so when
                        // orders is non-null here the adapter exists too.
                        if (orders != null) {
                            orders.clear();
                            adapter.setCount(orders.size());
                            adapter.notifyDataSetChanged();
                        }
                        CompletedOrderListFragment.this.pageIndex--;
                        // An empty first page clears earlier rows and shows the no-data state with
                        // BUTTON_HIDDEN.
                        showNoNetwork(null,  "暂无数据", R.mipmap.no_data,BUTTON_HIDDEN,rootView);
                    }

                    // Reached for both page-0 outcomes, so the refresh spinner stops whether or
                    // not rows came back.
                    listView.setOnRefreshComplete();

                    listView.onFinishLoading(true, false);

                } else {
                    // Rows are appended only when a page-0 load has already made the adapter. With
                    // 20 rows on screen and 10 more arriving, setCount gets 30.
                    if (clearings != null&&clearings.size()>0 && adapter != null) {
                        orders.addAll(clearings);

                        adapter.setCount(orders.size());
                        adapter.notifyDataSetChanged();

                        listView.onFinishLoading(true, false);
                    } else {
                        // Rolling back the increment means the next load-more requests the same
                        // page again; an empty page 2 leaves the cursor at 1.
                        CompletedOrderListFragment.this.pageIndex--;
                        showToast("没有订单数据了");
                        listView.onFinishLoading(false, false);
                    }
                }
                // Every success branch reaches this point, which also brings the list back after a
                // failure had hidden it.
                hideLoadingView(rootView);
                listView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String message) {
                // The retry button reloads whatever page the field holds when it is clicked.
                showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingView(rootView);
                        loadOrders(hotelId,CompletedOrderListFragment.this.pageIndex);

                    }
                }, message, R.mipmap.fail_img, BUTTON_VISIBLE, rootView);
                // The list is hidden so that only the error view (BUTTON_VISIBLE) shows, and the spinner
                // is stopped.
                listView.setVisibility(View.GONE);
                listView.setRefreshing(false);
            }
        });
        request.execute(1,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused. Before returning it again it is removed from its previous
        // parent, since a view cannot be added to a second parent.
        if (rootView==null){
            rootView=inflater.inflate(R.layout.clearing_list,container,false);
            initView();
        }else{
            ViewGroup parent=(ViewGroup)rootView.getParent();
            if (parent!=null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void setListener(OrderListActivity.OrderListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checking first avoids a duplicate registration, which EventBus rejects with an
        // exception, if onActivityCreated runs again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause using the same string, so the analytics session for
        // this tab opens and closes consistently.
        MobclickAgent.onPageStart("订单列表—已完成订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单列表—已完成订单");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onActivityCreated so no events reach the fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. Only the
     * value "3" resets the cursor and reloads this tab; any other value leaves the list untouched.
     */
    public void onEventMainThread(StringEvent event){
        if ("3".equals(event.getValue())){
            pageIndex = 0;
            loadOrders(hotelId, pageIndex);
        }
    }
}
