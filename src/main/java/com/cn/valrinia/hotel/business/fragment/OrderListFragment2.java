/*
 * Shows the hotel's orders of type 1 as a paged, pull-to-refresh list and opens an order's detail
 * screen when a row is tapped. Several paths call loadOrders: refresh, load-more, the retry button
 * and a StringEvent whose value is "1". loadOrders posts the hotel id with an explicit page number
 * and handles the reply against that same page. pageIndex is shared state: refresh and the event
 * reset it to 0, load-more adds one, and an empty reply takes one back. The fragment is registered
 * with the default EventBus from onCreate to onDestroy, and its root view is inflated and
 * initialised once.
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

/**
 * 订单列表—待确认订单
 */
public class OrderListFragment2 extends LoadingStateFragment {


	/**
	 * Kept across onCreateView calls so loaded orders survive view recreation.
	 */
	private View rootView;
	
	private PullToRefreshRecyclerView listView;
	
	private OrderListAdapter adapter;
	
	/**
	 * Backing list for the adapter and the row-click lookup; it is set only together with adapter.
	 */
	private List<OrderTrEntity> orders;
	
	/**
	 * Zero-based page counter. loadOrders receives a copy, so each reply is judged by the page it
	 * asked for, even if the counter has moved since.
	 */
	private int pageIndex = 0;
	
	private String hotelId;

	private OrderListActivity.OrderListListener orderListener;

	
	/**
	 * (初始化 View, 绑定控件)
	 */
	private void initViews(){

		// hotelId is only set here, so refresh, load-more and the event reload all send the value
		// read at initialisation.
		hotelId = HotelBusinessApplication.getInstance().getHid();
		
		// 获取控件
		listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.clearing_list_view);
		listView.setSwipeEnable(true);
		DemoLoadMoreView loadMoreView = new DemoLoadMoreView(getActivity(), listView.getRecyclerView());
		loadMoreView.setLoadmoreString(getString(R.string.demo_loadmore));
		loadMoreView.setLoadMorePadding(100);
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
			@Override
			public void onLoadMoreItems() {
				// Asks for the next page; an empty reply takes the counter back so the same page
				// is asked for again next time.
				pageIndex ++;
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
		listView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1));
		listView.setLoadMoreFooter(loadMoreView);
		listView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
			@Override
			public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
				Log.i("onDrawLoadMore", "draw load more");
				return false;
			}
		});
		listView.onFinishLoading(true, false);

		loadOrders(hotelId, pageIndex);
	}
	
	/**
	 * 加载订单信息
	 */
	private void loadOrders(final String hid, final int page){
		ApiRequest<OrderTrEntity> request = new ApiRequest<OrderTrEntity>(getActivity(),
				OrderTrEntity.class, HotelBusinessApplication
						.getInstance().getRequestQueue(), true, true);
		HashMap<String, String> params = new HashMap<String, String>();

		request.setUrl("/api/HomestayOrder/Getpriveate_hotel_orderList" );
		params.put("hid", hid);
		params.put("type", "1");
		params.put("pageIndex", String.valueOf(page));
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ApiRequest.ResponseListener() {

			@Override
			public void onSuccess(Object response) {
				List<OrderTrEntity> result = (List<OrderTrEntity>) response;
				
				// Page 0 builds a new list and adapter, which drops any rows from earlier pages.
				if(page == 0){
					if(result != null && result.size() > 0){
						orders = new ArrayList<>();
						orders.addAll(result);
						adapter = new OrderListAdapter(getActivity(), 1,
								orders);
						adapter.setCount(orders.size());
						listView.setAdapter(adapter);
						
						// The listener looks rows up through the orders field, so it uses
						// whichever list is current when the tap happens.
						adapter.setClickListener(new OrderListAdapter.OrderClickListener() {

							@Override
							public void onItemClick(View v) {

								// Maps the tapped row view back to its adapter position, which
								// indexes orders because the adapter was built from that list.
								int position = listView.getRecyclerView().getChildAdapterPosition(v);
								Intent intent = new Intent(getActivity(), OrderInforActivity.class);
								// Only the order number is passed to the detail screen, under the
								// key "result".
								intent.putExtra("result",orders.get(position).getOrderNum());
								startActivity(intent);

							}
						});
						hideLoading(rootView);
					}else{
						// adapter is always built together with orders, so it is non-null here.
						if(orders!=null) {
							orders.clear();
							adapter.setCount(orders.size());
							adapter.notifyDataSetChanged();
						}
						// Takes the counter back by one; after an empty first page it is -1, so a
						// following load-more requests page 0 again.
						pageIndex--;
						showNoNetwork(null, "暂无数据", R.mipmap.no_data,
								BUTTON_HIDDEN, rootView);
					}
					// Refresh completion is signalled only for page-0 replies, since a swipe
					// refresh always asks for page 0.
					listView.setOnRefreshComplete();
					listView.onFinishLoading(true, false);
				}else{
					// Appending needs the adapter from an earlier non-empty first page.
					if(result != null && result.size() > 0 && adapter != null){
						orders.addAll(result);
						adapter.setCount(orders.size());
						adapter.notifyDataSetChanged();
						listView.onFinishLoading(true, false);
					}else{
						// Steps back so the next load-more repeats this page; for example, page 3
						// comes back empty, pageIndex returns to 2 and the next scroll requests 3
						// again.
						pageIndex--;
						showToast("没有订单数据了");
						listView.onFinishLoading(false, false);
					}
				}
				hideLoadingView(rootView);
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String error) {
				// On failure the list is hidden behind an error view whose button shows the
				// loading view and reloads using the then-current pageIndex.
				showNoNetwork(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						showLoadingView(rootView);
						loadOrders(hid, pageIndex);
					}
				}, error, R.mipmap.fail_img, BUTTON_VISIBLE,
						rootView);
				listView.setVisibility(View.GONE);
				listView.setRefreshing(false);
			}
		});
		request.execute(Request.Method.POST, false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflate and initialise only on first use; afterwards, detach the kept view from its
		// previous parent before returning it.
		if(rootView == null){
			rootView = (View) inflater.inflate(R.layout.clearing_list, container, false);
			initViews();
		}else{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if(parent != null){
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	/**
	 * (赋值 接口)
	 * @param orderListListener 
	 */
	public void setOrderListener(OrderListActivity.OrderListListener orderListListener) {
		this.orderListener = orderListListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts until onDestroy, so StringEvents reach this fragment even while it is
		// paused.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单列表—待确定订单");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单列表—待确定订单");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	// 收到值为 "1" 的事件时从第一页重新加载
	public void onEventMainThread(StringEvent event) {
		// EventBus calls this method on the main thread because of its name, so the reload may
		// touch the list directly; any other value is ignored.
		if("1".equals(event.getValue())){
			pageIndex=0;
			loadOrders(hotelId, pageIndex);
		}
	}

}
