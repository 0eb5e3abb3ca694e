/*
 * Shows the current hotel's rooms in a pull-to-refresh list that pages through the room list
 * endpoint. initViews wires pull-down to reload page 0 and the load-more footer to fetch the next
 * page, then fires the first request, and every request goes through loadRooms. The field
 * pageIndex is shared: the listeners change it before calling loadRooms, and the success callback
 * reads the field, not the parameter, to choose between replacing the list and appending to it.
 * onCreate must find a hotel id first, or the screen closes before any view or request is set up.
 */
package com.cn.valrinia.hotel.business.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.RoomStatusAdapter;
import com.cn.valrinia.hotel.business.entity.RoomListEntity;
import com.cn.valrinia.hotel.business.library.refresh.PullToRefreshRecyclerView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.BaseLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DemoLoadMoreView;
import com.cn.valrinia.hotel.business.library.refresh.loadmore.DividerItemDecoration;
import com.cn.valrinia.hotel.business.library.refresh.view.SwipeRefreshLayout;
import com.cn.valrinia.hotel.business.network.ApiRequest;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房态列表
 */
public class RoomStatusActivity extends SwipeBackMainActivity implements View.OnClickListener {
    /**
     * The recycler view, the load-more footer and the refresh spinner are all reached through this
     * wrapper.
     */
    private PullToRefreshRecyclerView refreshListView;  //下拉刷新列表
    /**
     * Page last requested: starts at 0, is raised by load-more, is reset by pull-down, and steps
     * back by one when a request returns no rows.
     */
    private int pageIndex = 0;
    /**
     * Rows behind the adapter; null until a page 0 returns rows, then replaced on each refresh and
     * appended to on load-more.
     */
    private List<RoomListEntity> roomList;
    private RoomStatusAdapter roomListAdapter;
    /**
     * Hotel id from the application, set in onCreate before initViews runs and sent as hotelID
     * with every request.
     */
    private String hotelId;


    private void initViews() {
        refreshListView = (PullToRefreshRecyclerView) this.findViewById(R.id.room_status_list_view);
        refreshListView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(this, refreshListView.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.demo_loadmore));
        loadMoreView.setLoadMorePadding(100);
        refreshListView.setLayoutManager(new LinearLayoutManager(this));
        refreshListView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                // The field is raised before the request so that the success callback sees a
                // non-zero page and appends instead of replacing.
                pageIndex += 1;
                loadRooms(hotelId, pageIndex);
            }
        });

        // 为下拉刷新ListView执行刷新操作
        refreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the success callback rebuild the list from scratch.
                pageIndex = 0;
                loadRooms(hotelId, pageIndex);
            }
        });

        //添加分割线
        refreshListView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1));
        refreshListView.setLoadMoreFooter(loadMoreView);
        refreshListView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
            @Override
            public boolean onDrawLoadMore(Canvas c, RecyclerView parent) {
                Log.i("onDrawLoadMore", "draw load more");
                return false;
            }
        });
        // First load asks for page 0, so its result is handled as a refresh.
        loadRooms(hotelId, pageIndex);
        // The first argument follows the success path: true while more pages may follow, false
        // once a load-more comes back empty.
        refreshListView.onFinishLoading(true, false);
    }

    /**
     * Posts one page request. The parameter pageIndex is sent and is also captured for retry,
     * while onSuccess reads the field of the same name, which the listeners have already set.
     */
    private void loadRooms(final String hotelId, final int pageIndex) {
        ApiRequest<RoomListEntity> request = new ApiRequest<RoomListEntity>(this, RoomListEntity.class, (HotelBusinessApplication.getInstance()).getRequestQueue(), true, true);
        // 参数
        HashMap<String, String> params = new HashMap<String, String>();
        // 请求URL
        request.setUrl("/api/HomestayRoom/Getprivate_hotel_room");
        // 获取参数
        params.put("hotelID", hotelId);
        params.put("type", "-1");
        // The page number is sent as a decimal string.
        params.put("pageIndex", String.valueOf(pageIndex));
        request.setMethod(Request.Method.POST);
        // 设置参数
        request.setParams(params, null);
        request.setResponseListener(new ApiRequest.ResponseListener<List<RoomListEntity>>() {
            // 获取数据成功会调用这里
            @Override
            public void onSuccess(List<RoomListEntity> list) {
                // On page 0 an empty or null result clears earlier rows and shows the no-data view.
                if (RoomStatusActivity.this.pageIndex == 0) {   //如果是下拉刷新
                    if (list != null && list.size() > 0) {   //列表中有数据
                        // A new list and a new adapter replace the old ones, so rows from earlier
                        // pages are dropped on refresh.
                        roomList = new ArrayList<>();
                        roomList.addAll(list);
                        roomListAdapter = new RoomStatusAdapter(RoomStatusActivity.this, roomList);
                        // The adapter is given its row count separately from the list, so the
                        // count is reset after every change below.
                        roomListAdapter.setCount(roomList.size());
                        refreshListView.setAdapter(roomListAdapter);
                    } else {
                        // roomList is still null if no page 0 has ever returned rows, so there is
                        // nothing to clear.
                        if (roomList != null) {
                            roomList.clear();
                            roomListAdapter.setCount(roomList.size());
                            roomListAdapter.notifyDataSetChanged();
                        }
                        // From 0 this leaves -1, so the next load-more raises it back to 0 and its
                        // result is handled as a refresh.
                        RoomStatusActivity.this.pageIndex--;
                        RoomStatusActivity.this.showNoNetwork(null,"暂无数据", R.mipmap.no_data,noDataCode);
                    }
                    // The pull-down spinner stops whether or not rows arrived.
                    refreshListView.setOnRefreshComplete();
                    refreshListView.onFinishLoading(true, false);
                } else {     //如果是上拉加载；



                    // Without an adapter no first page has been shown, so a load-more result is
                    // handled like an empty page instead of being appended.
                    if (list != null && list.size() > 0 && roomListAdapter != null) {
                        roomList.addAll(list);
                        roomListAdapter.setCount(roomList.size());
                        roomListAdapter.notifyDataSetChanged();
                        refreshListView.onFinishLoading(true, false);
                    } else {
                        // Stepping back means a later load-more asks for the same page again
                        // instead of skipping one.
                        RoomStatusActivity.this.pageIndex--;
                        showToast("没有房间列表数据了");
                        refreshListView.onFinishLoading(false, false);
                    }
                }
                RoomStatusActivity.this.hideLoading();
                refreshListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                // The error view's retry button shows the loader and repeats the request with the
                // hotel id and page captured for this call.
                RoomStatusActivity.this.showNoNetwork(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoomStatusActivity.this.showLoading();
                        loadRooms(hotelId, pageIndex);
                    }
                }, error,R.mipmap.fail_img, failCode);
                RoomStatusActivity.this.hideLoading();
                // The list is hidden so the error view shows, and any running pull-down spinner is
                // stopped.
                refreshListView.setVisibility(View.GONE);
                refreshListView.setRefreshing(false);
            }
        });
        request.execute(1, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the app-wide activity stack.
        AppManager.getInstance().addActivity(this);
        hotelId = (HotelBusinessApplication.getInstance()).getHid();
        if (TextUtils.isEmpty(hotelId)) {
            showToast("数据丢失,请重启程序");
            finish();
            // Returning here skips the layout and initViews, so no request is made without a hotel
            // id.
            return;
        }

        setContentView(R.layout.room_status);
        setTitle("房态列表");
        initLeftButton();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page timing: the page end is logged before the session pause, and onResume
        // logs the page start after the session resume, both under the same page name.
        MobclickAgent.onPageEnd("房态列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("房态列表");
        MobclickAgent.onResume(this);
    }
}
