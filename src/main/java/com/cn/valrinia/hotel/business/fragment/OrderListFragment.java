/*
 * Shows a paged, pull-to-refresh list of the current hotel's orders and opens the order detail
 * screen for a tapped row, passing the order number. Swipe-refresh resets the shared pageIndex to
 * 0 and load-more increments it; both then call loadOrders. loadOrders posts the hotel id and page
 * number and, on success, replaces the list on page 0 or appends a later page. The loading, empty
 * and error states come from the base class's overlay helpers on rootView. An EventBus event also
 * reloads from page 0, and setCallback stores a listener supplied by the host.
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
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderListFragment extends LoadingStateFragment {
	private View rootView;
	private PullToRefreshRecyclerView listView;
	private List<OrderTrEntity> orders;
	private OrderListAdapter orderAdapter;
	private String hotelId;
	/**
	 * Zero-based page last requested. An empty response steps it back by one, so the next
	 * load-more requests the same page number again. For example, page 3 comes back empty, the
	 * counter drops to 2, and the next scroll asks for 3.
	 */
	private int pageIndex = 0;
	private OrderListActivity.OrderListListener callback;
	private void initViews() {
		// Taken once when the view is built and reused by every later load.
		hotelId = HotelBusinessApplication.getInstance().getHid();
		// Reuses the same layout and list id as the account list.
		listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.clearing_list_view);
		listView.setSwipeEnable(true);
		final DemoLoadMoreView footerView = new DemoLoadMoreView(getActivity(), listView.getRecyclerView());
		footerView.setLoadmoreString(getString(R.string.demo_loadmore));
		footerView.setLoadMorePadding(100);
		
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
			@Override
			public void onLoadMoreItems() {
				pageIndex++;
				loadOrders(hotelId, pageIndex);
			}
		});
		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 0;
				loadOrders(hotelId, pageIndex);
			}
		});
		// vertical list divider
		listView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		listView.setLoadMoreFooter(footerView);    
		listView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
			@Override
			public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
				Log.i("onDrawLoadMore", "draw load more");
				return false;
			}
		});
		// Sets the finished-loading state before the first request, matching what a successful
		// non-empty page leaves.
		listView.onFinishLoading(true, false);
		loadOrders(hotelId, pageIndex);
		
	}
	
	private void loadOrders(final String hid, final int page) {
		ApiRequest request = new ApiRequest<OrderTrEntity>(getActivity(), OrderTrEntity.class, HotelBusinessApplication.getInstance().getRequestQueue(), true, true);
		HashMap<String, String> params = new HashMap<String, String>();
		request.setUrl("/api/HomestayOrder/Getpriveate_hotel_orderList");
		params.put("type", "0");
		params.put("hid", hid);
		params.put("pageIndex", String.valueOf(page));
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				List<OrderTrEntity> value = (List<OrderTrEntity>) result;
				if (page == 0) {
					if (value != null && value.size() > 0) {
						// Each non-empty first page replaces both the list and the adapter, so a
						// refresh discards appended pages.
						orders = new ArrayList<OrderTrEntity>();
						orders.addAll(value);
						orderAdapter = new OrderListAdapter(getActivity(), 0, orders);
						orderAdapter.setCount(orders.size());
						listView.setAdapter(orderAdapter);
						orderAdapter.setClickListener(new OrderListAdapter.OrderClickListener(){

							@Override
							public void onItemClick(View view) {
								// The adapter position at click time indexes into orders; the
								// order number goes out under the "result" key.
								int position = listView.getRecyclerView().getChildAdapterPosition(view);
								Intent intent = new Intent(getActivity(), OrderInforActivity.class);
								intent.putExtra("result", orders.get(position).getOrderNum());
								startActivity(intent);
							}});
						
						hideLoading(rootView);
					}else {
						// orders stays null until a first page has returned rows. Otherwise the
						// stale rows are cleared and the adapter is told the count is now 0.
						if(orders != null){
							orders.clear();
							orderAdapter.setCount(orders.size());
							orderAdapter.notifyDataSetChanged();
						}
						// Drops to -1 here, so the next load-more increments back to 0 and fetches
						// the first page.
						pageIndex--;
						showNoNetwork(null, "暂无数据", R.mipmap.no_data, BUTTON_HIDDEN, rootView);
					}
					// Runs for both outcomes of page 0, stopping the refresh spinner and resetting
					// load-more.
					listView.setOnRefreshComplete();
					listView.onFinishLoading(true, false);
					
				}else {
					// Appending needs the adapter that a non-empty page 0 creates. Without it, the
					// response falls through to the empty-page branch.
					if(value != null && value.size()>0 && orderAdapter != null){
						orders.addAll(value);
						orderAdapter.setCount(orders.size());
						orderAdapter.notifyDataSetChanged();
						listView.onFinishLoading(true, false);
					}else {
						pageIndex--;
						showToast("没有订单数据了");
						// Passes false where the other paths pass true; this happens after an
						// empty later page.
						listView.onFinishLoading(false, false);
					}
				}
				// Runs after every successful response, bringing the list back after an earlier
				// failure has hidden it.
				hideLoadingView(rootView);
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String errorMessage) {
				// On click, the retry shows the spinner and requests whatever page pageIndex holds
				// at that moment.
				showNoNetwork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoadingView(rootView);
						loadOrders(hid, pageIndex);
					}
				}, errorMessage, R.mipmap.fail_img, BUTTON_VISIBLE, rootView);
				// Hides the list so the error panel is visible, and stops the swipe spinner.
				listView.setVisibility(View.GONE);
				listView.setRefreshing(false);
			}
		});
		request.execute(1,false);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view and the first load are created once per fragment instance. On later calls, the
		// kept view is removed from its old parent before being returned, because a View may have
		// only one parent.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.clearing_list, container, false);
			initViews();
		} else {
			ViewGroup vg = (ViewGroup) rootView.getParent();
			if (vg != null) {
				vg.removeView(rootView);
			}
		}
		return rootView;
	}
	public void setCallback(OrderListActivity.OrderListListener callback) {
		this.callback = callback;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registration is guarded because a second register call for the same subscriber throws.
		super.onActivityCreated(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// page statistics: page shown
		MobclickAgent.onPageStart("订单列表—全部订单");
	}
	@Override
	public void onPause() {
		super.onPause();
		// page statistics: page left
		MobclickAgent.onPageEnd("订单列表—全部订单");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onActivityCreated.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus calls this on the main thread by its method-name convention. Only the value "0"
	 * triggers a reload from the first page.
	 */
	public void onEventMainThread(StringEvent event) {
		if ("0".equals(event.getValue())) {
			pageIndex = 0;
			loadOrders(hotelId, pageIndex);
		} 
	}
}
