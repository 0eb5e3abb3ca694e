/*
 * Shows the same paged account list as SettledFragment, but requests type "0" and reloads on the
 * StringEvent value "11". Pull-to-refresh requests page 0 and rebuilds the list and adapter;
 * load-more moves pageIndex forward and appends what comes back. A page that comes back empty
 * moves pageIndex back again. A failure shows an error view whose button retries the current page.
 * rootView is kept between onCreateView calls, so setup and the first request happen once per
 * instance.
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 结算列表 全部 fragment
 */
public class SettlementAllFragment extends LoadingStateFragment {
	/**
	 * Kept across onCreateView calls so the views are set up only once.
	 */
	private View rootView;
	private PullToRefreshRecyclerView listView;
	/**
	 * Replaced when page 0 loads and extended by later pages; item clicks look up entries in it by
	 * position.
	 */
	private List<AccountData> accountList;
	private ClearingListAdapter adapter;
	/**
	 * Page number of the latest request, 0-based.
	 */
	private int pageIndex = 0;
	private String hid;

	/**
	 * 初始化View
	 */
	private void initViews() {
		hid = HotelBusinessApplication.getInstance().getHid();
		listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.clearing_list_view);
		listView.setSwipeEnable(true);
		DemoLoadMoreView demoLoadMoreView = new DemoLoadMoreView(getActivity(),listView.getRecyclerView());
		demoLoadMoreView.setLoadmoreString(getString(R.string.demo_loadmore));
		demoLoadMoreView.setLoadMorePadding(100);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		listView.setLayoutManager(layoutManager);
		// 加载更多
		listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
			@Override
			public void onLoadMoreItems() {
				// Moved forward first; onSuccess steps it back if the new page has no items, for
				// example from 4 to 3 after an empty page 4.
				pageIndex++;
				loadAccounts(hid, pageIndex);
			}
		});
		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Requesting page 0 makes the callback build a new list instead of appending.
				pageIndex = 0;
				loadAccounts(hid, pageIndex);
			}
		});
		listView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 
				1));// 分割线
		listView.setLoadMoreFooter(demoLoadMoreView);
		listView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
			@Override
			public boolean onDrawLoadMore(Canvas c, RecyclerView view) {
			    // you can do drawing here when loadmore
			    Log.i("onDrawLoadMore", "draw load more");
			    return false;
			}
		});
		listView.onFinishLoading(true, false);
		// Initial request for the first page.
		loadAccounts(hid, pageIndex);
	}

	private void loadAccounts(final String hid, final int page) {
		ApiRequest<AccountData> request = new ApiRequest<AccountData>(getActivity(),
				AccountData.class, HotelBusinessApplication.getInstance().getRequestQueue(),
				true, true);
		HashMap<String, String> params = new HashMap<String, String>();
		request.setUrl("/api/HomestayAccount/Getprivate_hotel_accountListByHid");
		// "0" is the only request value that differs from the settled list's "1".
		params.put("type", "0");
		params.put("hid", hid);
		params.put("pageIndex", String.valueOf(page));
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(Object response) {
				List<AccountData> list = (List<AccountData>) response;
				if(page == 0){
					if (list != null && list.size() > 0) {
						// A new list and adapter on page 0 throw away everything loaded before.
						accountList = new ArrayList<>();
						accountList.addAll(list);
						adapter = new ClearingListAdapter(getActivity(), accountList);
						adapter.setCount(accountList.size());
						listView.setAdapter(adapter);

						adapter.setClickListener(new ClearingListAdapter.ItemClickListener() {
							@Override
							public void onItemClick(View view, String command) {
								// 这是你点击的位置

								int position = listView.getRecyclerView().getChildAdapterPosition(view);
								Intent intent = new Intent(getActivity(), BillInforActivity.class);
								intent.putExtra("account_id",accountList.get(position).getAccountId());
								startActivity(intent);

							}
						});

						hideLoading(rootView);
					} else {
						// An empty first page clears any earlier rows; accountList and adapter are
						// always set together, so adapter is not null here.
						if (accountList != null) {
							accountList.clear();
							adapter.setCount(accountList.size());
							adapter.notifyDataSetChanged();
						}
						// From 0 this becomes -1, so the next load-more requests page 0 again.
						pageIndex--;
						showNoNetwork(null, "暂无数据", R.mipmap.no_data, BUTTON_HIDDEN, rootView);
					}
					listView.setOnRefreshComplete();
					listView.onFinishLoading(true, false);
				}else{
					// A later page is only appended once an adapter exists from an earlier page 0.
					if(list!=null&&list.size()>0&&adapter!=null){
						accountList.addAll(list);
						adapter.setCount(accountList.size());
						adapter.notifyDataSetChanged();
						listView.onFinishLoading(true, false);

					}else{
						// Undo the earlier increment, so another load-more asks for this page
						// again.
						pageIndex--;
						showToast("没有结算数据了");
						listView.onFinishLoading(false, false);
					}
				}
				hideLoadingView(rootView);
				listView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(String msg) {
				showNoNetwork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLoadingView(rootView);
						// The retry uses the unchanged pageIndex, so a failed later page is
						// requested again and appended on success.
						loadAccounts(hid, pageIndex);
					}
				}, msg, R.mipmap.fail_img, BUTTON_VISIBLE, rootView);

				// The list stays hidden until a later success sets it visible.
				listView.setVisibility(View.GONE);
				listView.setRefreshing(false);
			}
		});
		request.execute(1, false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.clearing_list, container, false);
			initViews();
		} else {
			// rootView may still belong to the old container, and it must be removed before it can
			// be added again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroy(); the two must stay paired.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("结算管理—全部");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("结算管理—全部");
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 刷新数据
	 * @param event
	 */
	public void onEventMainThread(StringEvent event) {
		String msg = event.getValue();
		// Reacts only to "11"; SettledFragment handles "12".
		if ("11".equals(msg)) {
			pageIndex = 0;
			loadAccounts(hid, pageIndex);
		}

	}
}
