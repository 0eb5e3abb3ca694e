/*
 * Shows a paged list of the current hotel's rooms requested with type "1", sharing its layout,
 * adapter and callback logic with the all-rooms list. The list reloads from page 0 on a pull-down
 * or when a StringEvent with value "8" arrives. initViews sets up the pull-to-refresh list and
 * sends the first request. loadRooms's callback rebuilds rooms and the adapter for page 0 and
 * appends for later pages, rolling pageIndex back when a page is empty. Tapping a row opens
 * EditRoomActivity with that RoomListEntity as a Serializable extra.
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
import com.cn.valrinia.hotel.business.activity.EditRoomActivity;
import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.RoomListActivity;
import com.cn.valrinia.hotel.business.adapter.RoomUpdateAdapter;
import com.cn.valrinia.hotel.business.entity.RoomListEntity;
import com.cn.valrinia.hotel.business.library.refresh.PullToRefreshRecyclerView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.BaseLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DemoLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DividerItemDecoration;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoomPublishedListFragment extends LoadingStateFragment {
    /**
     * Inflated on first onCreateView and kept, so rows survive view re-creation while the fragment
     * lives.
     */
    private View rootView;
    /**
     * Adapter's backing list: replaced on a non-empty page 0, extended by later pages, cleared by
     * an empty page 0.
     */
    private List<RoomListEntity> rooms;
    /**
     * Stays null until a non-empty page 0; the append branch checks it before using rooms.
     */
    private RoomUpdateAdapter adapter;
    private PullToRefreshRecyclerView listView;
    /**
     * Hotel id taken from the application once in initViews and posted as "hotelID".
     */
    private String hotelId;
    private RoomListActivity.FragmentListener listener;
    /**
     * Page last requested. It is incremented before a pull-up and decremented when that page is
     * empty, so page 4 coming back empty leaves 3 and the next pull-up asks for 4 again.
     */
    private int pageIndex = 0;

    /**
     * Returns the cached view after removing it from any old parent; adding a View that still has
     * a parent throws IllegalStateException.
     */
    @SuppressLint("NewApi")
	@Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.room_list_f, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();

            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
    public void setListener(RoomListActivity.FragmentListener listener) {
        this.listener = listener;
    }
    // 初始化控件
    private void initViews() {
        // Runs only on first inflation and finishes by requesting page 0.
        HotelBusinessApplication app = HotelBusinessApplication.getInstance();
        hotelId = app.getHid();
        listView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.clearing_list_view);
        listView.setSwipeEnable(true);

        // 设置加载更多视图
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(getActivity(), listView.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.demo_loadmore));
        loadMoreView.setLoadMorePadding(100);

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Advances the field first so the request and its callback both carry the new page number.
        listView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {

            @Override
            public void onLoadMoreItems() {
                // 上拉加载更多
                pageIndex++;
                loadRooms(hotelId, pageIndex);
            }
        });
        

        // Resetting to 0 makes the callback take the rebuild branch and drop appended pages.
        listView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 下拉刷新数据
                pageIndex = 0;
                loadRooms(hotelId, pageIndex);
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
        loadRooms(hotelId, pageIndex);
    }

    /**
     * Posts hotel id, type "1" and page number. The final pageIndex copy decides in the callback
     * whether to rebuild or append, independent of later field changes.
     */
    private void loadRooms(final String hotelId, final int pageIndex) {
        ApiRequest<RoomListEntity> request = new ApiRequest<RoomListEntity>(getActivity(), RoomListEntity.class,
                HotelBusinessApplication.getInstance().getRequestQueue(), true, true);
        HashMap<String, String> params = new HashMap<String, String>();
        request.setUrl("/api/HomestayRoom/Getprivate_hotel_room");
        params.put("hotelID", hotelId);
        params.put("type", "1");
        params.put("pageIndex", String.valueOf(pageIndex));
        request.setMethod(Request.Method.POST);
        request.setParams(params, null);
        request.setResponseListener(new ApiRequest.ResponseListener() {

            @SuppressWarnings("unchecked")
			@Override
            public void onSuccess(Object response) {
                // 获得返回的数据
                List<RoomListEntity> roomList = (List<RoomListEntity>) response;
                // A first page replaces everything with a new list and a new adapter.
                if (pageIndex == 0) {
                    if (roomList != null && roomList.size() > 0) {
                    	rooms = new ArrayList<RoomListEntity>();
                    	rooms.addAll(roomList);
                        adapter = new RoomUpdateAdapter(getActivity(), -1, rooms);
                        adapter.setCount(rooms.size());
                        listView.setAdapter(adapter);

                        adapter.setOnItemClickListener(new RoomUpdateAdapter.RoomItemClickListener() {

                            @Override
                            public void onItemClick(View v, String value) {
                            	// The adapter position maps straight into rooms, since the adapter
                            	// was built over that list.
                            	int position = listView.getRecyclerView().getChildAdapterPosition(v);
                                Intent intent = new Intent(getActivity(), EditRoomActivity.class);
                                // The cast needs RoomListEntity to be Serializable at runtime, or
                                // it throws ClassCastException.
                                intent.putExtra("roomlist_object", (Serializable) rooms.get(position));
                                startActivity(intent);
                            }
                        });

                        hideLoading(rootView);
                    } else {
                        // Checking rooms also guards the adapter, because both are assigned
                        // together in the branch above.
                        if (rooms != null) {
                            rooms.clear();
                            adapter.setCount(rooms.size());
                            adapter.notifyDataSetChanged();
                        }
                    	// An empty first page clears earlier rows and drops the field to -1, so the
                    	// next load-more asks for page 0 again.
                    	RoomPublishedListFragment.this.pageIndex --;
                        showNoNetwork(null, "暂无数据", R.mipmap.no_data, BUTTON_HIDDEN, rootView);
                    }

                    listView.setOnRefreshComplete();
                    listView.onFinishLoading(true, false);
                } else {
                    // Without rows, or before any page 0 built the adapter, the page is taken as
                    // the end of the list.
                    if (roomList != null && roomList.size() > 0 && adapter != null) {
                    	rooms.addAll(roomList);
                        adapter.setCount(rooms.size());
                        adapter.notifyDataSetChanged();
                        listView.onFinishLoading(true, false);
                    } else {
                    	RoomPublishedListFragment.this.pageIndex --;
                        showToast("没有房间列表数据了");
                        listView.onFinishLoading(false, false);
                    }
                }
                // Runs after every success, bringing the list back if a failure had hidden it.
                hideLoadingView(rootView);
                listView.setVisibility(View.VISIBLE);
            }

            // Replaces the list with an error view. Its retry button requests the page in the
            // field, which a failure leaves unchanged.
            @Override
            public void onFailure(String msg) {
                // 失败或异常
                showNoNetwork(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 点击重新加载
                        showLoadingView(rootView);
                        loadRooms(hotelId, RoomPublishedListFragment.this.pageIndex);
                    }

                }, msg, R.mipmap.fail_img, BUTTON_VISIBLE, rootView);
                // Hides the loading view that a retry tap shows before reloading, so only the
                // error view stays up.
                hideLoadingView(rootView);
                listView.setVisibility(View.GONE);
                listView.setRefreshing(false);
            }
        });
        request.execute(1, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy(); the two calls must stay paired.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("房间列表—已发布");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("房间列表—已发布");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The bus calls this on the main thread for each posted StringEvent while the fragment is
     * registered. Value "8" reloads from page 0, rebuilding the list, and other values are
     * ignored.
     */
    @SuppressLint("DefaultLocale")
    public void onEventMainThread(StringEvent event) {
        String tag = event.getValue();
        if ("8".equals(tag)) {
            pageIndex = 0;
            loadRooms(hotelId, pageIndex);

        }
    }
}
