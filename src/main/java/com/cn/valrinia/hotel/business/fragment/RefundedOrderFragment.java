/*
 * Shows the refunded-order account details for the hotel id and the host activity's account id as
 * a paged list with pull-to-refresh and load-more. Refresh resets pageIndex to 0 and load-more
 * adds one, and both then call loadAccountDetails. That method posts the current page and, on
 * reply, rebuilds the list for page 0 or appends for later pages. The root view and its list are
 * created on the first onCreateView and reused afterwards, and the first request is sent from
 * initViews.
 */
package com.cn.valrinia.hotel.business.fragment;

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
import com.cn.valrinia.hotel.business.activity.OrderMessageActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.adapter.OrderMessageAdapter;
import com.cn.valrinia.hotel.business.entity.AccountDetail;
import com.cn.valrinia.hotel.business.library.refresh.PullToRefreshRecyclerView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.BaseLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DemoLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DividerItemDecoration;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单信息—已退款订单信息
 */
public class RefundedOrderFragment extends LoadingStateFragment {

	/**
	 * Reused on later onCreateView calls so the loaded rows are kept.
	 */
	private View rootView;
	
	private PullToRefreshRecyclerView listView;
	
	private OrderMessageAdapter adapter;
	
	/**
	 * Rows shown by the adapter; assigned only together with adapter, so adapter is non-null
	 * whenever this is.
	 */
	private List<AccountDetail> details;
	
	/**
	 * Zero-based page number, read both when posting and again when the reply is handled.
	 */
	private int pageIndex = 0;
	
	private String hotelId;
	
	private String accountId;
	
	private void initViews(){
		
		hotelId = HotelBusinessApplication.getInstance().getHid();
		// The cast requires an OrderMessageActivity host and throws ClassCastException for any
		// other.
		accountId = ((OrderMessageActivity) getActivity()).getAccountId();
		
		// 获取 控件
		listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.clearing_list_view);
		listView.setSwipeEnable(true);
		DemoLoadMoreView loadMoreView = new DemoLoadMoreView(getActivity(), listView.getRecyclerView());
		loadMoreView.setLoadmoreString(getString(R.string.demo_loadmore));
		loadMoreView.setLoadMorePadding(100);
		
		listView.setLayoutManager(new LinearLayoutManager(getActivity()));
		listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
			@Override
			public void onLoadMoreItems() {
				// For example, after page 0 has loaded, reaching the end requests page 1, which is
				// appended.
				pageIndex++;
				loadAccountDetails(hotelId, accountId);
				
			}
		});
		listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Back to page 0, so the reply replaces the rows instead of adding to them.
				pageIndex = 0;
				loadAccountDetails(hotelId, accountId);
				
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
		
		// 加载账单明细信息
		loadAccountDetails(hotelId, accountId);
		
	}
	
	/**
	 * 加载账务账单明细信息
	 */
	private void loadAccountDetails(final String hid, final String accountId){
		// The page comes from the pageIndex field, so a retry re-requests the page current when
		// the button is tapped.
		ApiRequest<AccountDetail> request = new ApiRequest<AccountDetail>(getActivity(),
				AccountDetail.class, HotelBusinessApplication
						.getInstance().getRequestQueue(), true, true);
		HashMap<String, String> params = new HashMap<String, String>();

		request.setUrl("/api/HomestayAccount/GetPrivate_hotel_accountDetailForReturn" );
		params.put("accountId", accountId);
		params.put("hid", hid);
		params.put("pageIndex", String.valueOf(pageIndex));
		request.setMethod(Request.Method.POST);
		request.setParams(params, null);
		request.setResponseListener(new ApiRequest.ResponseListener() {

			@Override
			public void onSuccess(Object response) {
				
				List<AccountDetail> result = (List<AccountDetail>) response;
				
				if(pageIndex == 0){
					
					if(result != null && result.size() > 0){
						details = new ArrayList<>();
						details.addAll(result);
						// Passes 2 as the adapter's third argument where CompletedOrderFragment
						// passes 1.
						adapter = new OrderMessageAdapter(getActivity(), details, 1);
						adapter.setCount(details.size());
						listView.setAdapter(adapter);
						hideLoading(rootView);
					}else{
						// If earlier rows exist, an empty first page clears them before the
						// no-data view is shown.
						if(details!=null) {
							details.clear();
							adapter.setCount(details.size());
							adapter.notifyDataSetChanged();
						}
						showNoNetwork(null, "暂无数据", R.mipmap.no_data,
								BUTTON_HIDDEN, rootView);
					}
				}else{
					
					// Appending relies on the adapter created by an earlier non-empty first page;
					// otherwise the reply counts as the end of the data.
					if(result != null && result.size() > 0 && adapter != null){
						details.addAll(result);
						adapter.setCount(details.size());
						adapter.notifyDataSetChanged();
						listView.onFinishLoading(true, false);
					}else{
						showToast("没有订单信息数据了");
						// Passes false as the first flag for an empty later page, where each
						// non-empty page passes true.
						listView.onFinishLoading(false, false);
					}
				}
				
				listView.setVisibility(View.VISIBLE);
				listView.setOnRefreshComplete();
				// A later page has already said whether more may follow.
				if (pageIndex == 0) {
					listView.onFinishLoading(true, false);
				}
			}

			@Override
			public void onFailure(String error) {
				// Hides the list behind an error view; its button shows the loading view and
				// resends with the same hid and accountId.
				showNoNetwork(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						showLoadingView(rootView);
						loadAccountDetails(hid, accountId);
					}
				}, error, R.mipmap.fail_img, BUTTON_VISIBLE,
						rootView);
				listView.setVisibility(View.GONE);
				// Clears the swipe spinner because the success path's refresh-complete call is
				// skipped.
				listView.setRefreshing(false);
			}
		});
		request.execute(Request.Method.POST, false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Create and wire the view only once; on later calls, remove the kept view from its old
		// parent so it can be attached again.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause so the analytics start and end calls match.
		MobclickAgent.onPageStart("订单信息—已退款订单信息");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单信息—已退款订单信息");
	}
	
}
