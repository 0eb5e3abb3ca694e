/*
 * Shows a paged, pull-to-refresh list of account records for the current hotel and opens a bill
 * detail screen for a tapped row. initViews wires the swipe-refresh and load-more listeners, and
 * both call loadAccounts with the shared pageIndex counter: refresh resets it to 0 and load-more
 * increments it. loadAccounts posts the hotel id and page number, and its success callback either
 * rebuilds the list and adapter or appends to them. The inherited helpers switch the loading and
 * empty-state views inside rootView. An EventBus event also reloads from page 0.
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

public class ClearingListFragment extends LoadingStateFragment {
	private View rootView;
	private PullToRefreshRecyclerView listView;
	/**
	 * Backing rows for the adapter. The click handler indexes this list by adapter position, so it
	 * must hold the same rows in the same order as the adapter count says.
	 */
	private List<AccountData> accounts;
	private ClearingListAdapter accountAdapter;
	private String hotelId;
	/**
	 * Zero-based page last requested. When a requested page comes back empty it is stepped back by
	 * one, so the next scroll asks for the same page again: request 2, get nothing, drop to 1, and
	 * the next load-more asks for 2.
	 */
	private int pageIndex = 0;
	private void initViews() {
		// Read once when the view is built; refresh, load-more, retry and the event reload all
		// reuse this value.
		hotelId = HotelBusinessApplication.getInstance().getHid();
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
				loadAccounts(hotelId, pageIndex);
			}
		});
		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 0;
				loadAccounts(hotelId, pageIndex);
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
		// Put the list into its finished-loading state before the first request, as the success
		// paths do after a non-empty page.
		listView.onFinishLoading(true, false);
		loadAccounts(hotelId, pageIndex);
		
	}
	
	
	/**
	 * Page 0 replaces the list; a later page is appended to it.
	 */
	private void loadAccounts(final String hid, final int page) {
		ApiRequest request = new ApiRequest<AccountData>(getActivity(), AccountData.class, HotelBusinessApplication.getInstance().getRequestQueue(), true, true);
		HashMap<String, String> params = new HashMap<String, String>();
		request.setUrl("/api/HomestayAccount/Getprivate_hotel_accountListByHid");
		params.put("type", "2");
		params.put("hid", hid);
		params.put("pageIndex", String.valueOf(page));
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(Object result) {
				List<AccountData> value = (List<AccountData>) result;
				if (page == 0) {
					if (value != null && value.size() > 0) {
						// Each non-empty page 0 builds a new list and adapter, so a refresh drops
						// every row from earlier pages.
						accounts = new ArrayList<AccountData>();
						accounts.addAll(value);
						accountAdapter = new ClearingListAdapter(getActivity(), accounts);
						accountAdapter.setCount(accounts.size());
						listView.setAdapter(accountAdapter);
						accountAdapter.setClickListener(new ClearingListAdapter.ItemClickListener(){

							@Override
							public void onItemClick(View view, String type) {
								// The position comes from the RecyclerView at click time and is
								// used as an index into accounts.
								int position = listView.getRecyclerView().getChildAdapterPosition(view);
								Intent intent = new Intent(getActivity(), BillInforActivity.class);
								intent.putExtra("account_id", accounts.get(position).getAccountId());
								startActivity(intent);
								
							}});
						hideLoading(rootView);
					}else {
						// accounts is null until some page 0 has returned rows. Otherwise the old
						// rows are cleared so they do not stay under the empty-state panel.
						if(accounts != null){
							accounts.clear();
							accountAdapter.setCount(accounts.size());
							accountAdapter.notifyDataSetChanged();
						}
						// From 0 this goes to -1, so the next load-more increments back to 0 and
						// requests the first page again.
						pageIndex--;
						showNoNetwork(null, "暂无数据", R.mipmap.no_data, BUTTON_HIDDEN, rootView);
					}
					// Runs whether or not page 0 had rows, ending both the swipe spinner and the
					// load-more state.
					listView.setOnRefreshComplete();
					listView.onFinishLoading(true, false);
					
				}else {
					// A later page is appended only after page 0 has built the adapter. Without
					// the adapter, the page is handled like an empty page.
					if(value != null && value.size()>0 && accountAdapter != null){
						accounts.addAll(value);
						accountAdapter.setCount(accounts.size());
						accountAdapter.notifyDataSetChanged();
						listView.onFinishLoading(true, false);
					}else {
						pageIndex--;
						showToast("没有结算数据了");
						// The only call here that passes false first; it follows an empty later
						// page.
						listView.onFinishLoading(false, false);
					}
				}
				// Runs after every successful response and shows the list again, since onFailure
				// hides it.
				hideLoadingView(rootView);
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String errorMessage) {
				// The retry handler reads pageIndex when it is clicked, not when the request
				// failed, and reuses this request's hid.
				showNoNetwork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoadingView(rootView);
						loadAccounts(hid, pageIndex);
					}
				}, errorMessage, R.mipmap.fail_img, BUTTON_VISIBLE, rootView);
				// Hiding the list lets the error panel show. setRefreshing(false) stops any swipe
				// spinner left running.
				listView.setVisibility(View.GONE);
				listView.setRefreshing(false);
			}
		});
		request.execute(1, false);
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept for the fragment's lifetime, so initViews and the first load run once.
		// A reused view is first detached from its previous parent, because a View can have only
		// one parent.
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
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This callback can run more than once for one instance, and registering twice would
		// throw.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// page statistics: page shown
		MobclickAgent.onPageStart("结算管理—已确认");
	}
	@Override
	public void onPause() {
		super.onPause();
		// page statistics: page left
		MobclickAgent.onPageEnd("结算管理—已确认");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Under EventBus's naming rule this is delivered on the main thread. Only the value "13"
	 * reloads from page 0; other values are ignored.
	 */
	public void onEventMainThread(StringEvent event) {
		if ("13".equals(event.getValue())) {
			pageIndex = 0;
			loadAccounts(hotelId, pageIndex);
		} 
	}
}
