/*
 * Shows a paged list of one hotel's orders, filtered by an order type read from the launching
 * intent. loadOrders posts the hotel id, the page index and, for types 1, 5 and 6, a type value.
 * The pageIndex field is shared by pull-to-refresh, which resets it to 0, by load-more, which
 * increments it, and by push events and the failure retry. A page-0 response replaces the list and
 * builds a new adapter; later pages append to it, and a page with no rows steps the index back.
 * Tapping a row opens OrderInforActivity with that order's number, and analytics page names are
 * chosen by order type.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.OrderListAdapter;
import com.cn.valrinia.hotel.business.entity.OrderTrEntity;
import com.cn.valrinia.hotel.business.library.refresh.PullToRefreshRecyclerView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.BaseLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DemoLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DividerItemDecoration;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.AppManager;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderAllListActivity extends SwipeBackMainActivity implements
		View.OnClickListener {

	private List<OrderTrEntity> orders;
	private PullToRefreshRecyclerView listView;
	/**
	 * Index of the last requested page, starting at 0. It is incremented before a load-more
	 * request and decremented again when a page comes back empty.
	 */
	private int pageIndex = 0;
	/**
	 * Only the values 1, 5 and 6 add a "type" parameter and an analytics page name.
	 */
	private int orderType;
	private String hotelId;
	private OrderListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		setContentView(R.layout.order_to);
		hotelId = HotelBusinessApplication.getInstance().getHid();
		if (TextUtils.isEmpty(hotelId)) {
			showToast("程序错误,请重新登录");
			finish();
		}
		
		// Defaults to 5 when the intent carries no "orderlist_type" extra.
		orderType = getIntent().getIntExtra("orderlist_type", 5);
		setTitle("订单列表");
		showSearchButton(this);
		initLeftButton();
		//初始化界面
		initViews();
	}

	private void initViews() {
		listView = (PullToRefreshRecyclerView) findViewById(R.id.order_list_view);
		listView.setSwipeEnable(true);
		DemoLoadMoreView headerView=new DemoLoadMoreView(OrderAllListActivity.this, listView.getRecyclerView());
		headerView.setLoadmoreString(getString(R.string.demo_loadmore));
		headerView.setLoadMorePadding(100);
		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
			@Override
			public void onLoadMoreItems() {
				// Advances the shared field before the request, so after page 0 has loaded the
				// footer asks for page 1.
				pageIndex++;
				loadOrders(hotelId,pageIndex);
			}
		});
		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 0, and the page-0 branch of the response then
				// replaces the whole list.
				pageIndex=0;
				loadOrders(hotelId,pageIndex);
			}
		});
		// 添加分割线
		listView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1));
		listView.setLoadMoreFooter(headerView);

		// This listener only logs and returns false.
		listView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
			@Override
			public boolean onDrawLoadMore(Canvas canvas, RecyclerView rv) {
				Log.i("onDrawLoadMore", "draw load more");
				return false;
			}
		});
		// Called before the first request, with the same arguments used after a successful page.
		listView.onFinishLoading(true,false);
		loadOrders(hotelId,pageIndex);
	}



	/*
	 * 加载订单列表
	 */
	private void loadOrders(final String hid,final int pageIndex) {
		ApiRequest<OrderTrEntity> apiRequest = new ApiRequest<OrderTrEntity>(OrderAllListActivity.this, OrderTrEntity.class,
				HotelBusinessApplication.getInstance().getRequestQueue(), true, true);
		HashMap<String, String> params = new HashMap<String, String>();
		// Any other type sends no "type" key, so the server receives only hid and pageIndex.
		switch (orderType) {
		case 1:
			// 待确认
			params.put("type", "1");
			break;
		case 5:
			// 今日入住
			params.put("type", "5");
			break;
		case 6:
			// 今日离店
			params.put("type", "6");
			break;
		default:
			break;
		}


		apiRequest.setUrl("/api/HomestayOrder/Getpriveate_hotel_orderList");
		// 参数
		params.put("hid", hid);
		params.put("pageIndex",String.valueOf(pageIndex));
		apiRequest.setMethod(Request.Method.POST);
		apiRequest.setParams(params, null);
		apiRequest.setResponseListener(new ApiRequest.ResponseListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				List<OrderTrEntity> entities = (List<OrderTrEntity>) result;
				// The branch depends on the page index the request was built with, not on the
				// field's current value.
				if (pageIndex == 0) {
					if (entities != null && entities.size()>0) {
						// Each non-empty first page builds a fresh list and adapter. The click
						// handler looks up the tapped child's adapter position in the orders field
						// at tap time.
						orders=new ArrayList<>();
						orders.addAll(entities);
						adapter = new OrderListAdapter(OrderAllListActivity.this,orderType,orders);
						adapter.setCount(orders.size());
						listView.setAdapter(adapter);
						adapter.setClickListener(new OrderListAdapter.OrderClickListener() {
							@Override
							public void onItemClick(View view) {
								int position=listView.getRecyclerView().getChildAdapterPosition(view);
								Intent intent=new Intent(OrderAllListActivity.this,OrderInforActivity.class);
								intent.putExtra("result",orders.get(position).getOrderNum());
								startActivity(intent);
							}
						});
						hideLoadingLayout();
					} else {
						if(adapter!=null){
							adapter.setCount(0);
							adapter.notifyDataSetChanged();
						}
						// An empty first page clears the adapter count and lowers the field from 0
						// to -1, so a following load-more requests page 0 again.
						OrderAllListActivity.this.pageIndex--;
						showNoNetwork(null, "暂无数据", R.mipmap.no_data,noDataCode);
					}

					listView.setOnRefreshComplete();
					listView.onFinishLoading(true,false);
				} else {
					// Appending needs an adapter created by an earlier first page; without one,
					// the page takes the no-data branch.
					if (entities != null && entities.size()>0&& adapter != null) {
						orders.addAll(entities);
						adapter.setCount(orders.size());
						adapter.notifyDataSetChanged();
						listView.onFinishLoading(true,false);
					} else {
						// Steps back so the same page can be requested again. For example, an
						// empty page 3 leaves the field at 2, and the next scroll asks for 3.
						OrderAllListActivity.this.pageIndex--;
						showToast("没有订单数据了");
						listView.onFinishLoading(false, false);
					}
				}
				hideLoading();
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String error) {
				// Retry reads the field, which load-more has already advanced. A failed request
				// for page 2 therefore retries page 2, and a failed refresh retries page 0.
				showNoNetwork(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showLoading();
						loadOrders(hid,OrderAllListActivity.this.pageIndex);
					}
				}, error,R.mipmap.fail_img,failCode);
				listView.setVisibility(View.GONE);
				listView.setRefreshing(false);
			}
		});
		apiRequest.execute(1, false);
	}
	/**
	 *
	 * 采用EventBus实现事件订阅 刷新数据
	 */
	public void onEventMainThread(StringEvent event) {
		// Only an event whose value is the string "6" reloads from page 0.
		final int push = 6;
		if ((""+push).equals(event.getValue())) {
			pageIndex=0;
			loadOrders(hotelId,pageIndex);
		}
	}

	@Override
	public void onClick(View v) {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 页面统计
	 */
    @Override
    public void onPause() {
		super.onPause();
		// Uses the same type-to-name mapping as onResume, so every onPageStart has a matching
		// onPageEnd; other types report no page.
		switch (orderType) {
		case 5:
			MobclickAgent.onPageEnd("订单列表-今日入住订单");
			break;
		case 6:
			MobclickAgent.onPageEnd("订单列表-今日离店订单");
			break;
		case 1:
			MobclickAgent.onPageEnd("订单列表-待确认订单");
			break;
		default:
			break;
		}
		MobclickAgent.onPause(this);
	}

    @Override
    public void onResume() {
		super.onResume();
		switch (orderType) {
		case 5:
			MobclickAgent.onPageStart("订单列表-今日入住订单");
			break;
		case 6:
			MobclickAgent.onPageStart("订单列表-今日离店订单");
			break;
		case 1:
			MobclickAgent.onPageStart("订单列表-待确认订单");
			break;
		default:
			break;
		}
		MobclickAgent.onResume(this);
	}
}
