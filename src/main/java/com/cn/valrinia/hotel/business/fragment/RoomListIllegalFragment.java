/*
 * Shows a paged room list fetched from the server in a pull-to-refresh RecyclerView, always
 * sending type "2". initViews sets up the list and connects pull-to-refresh (page 0) and load-more
 * (next page) to loadRooms. loadRooms posts hotelID, type and pageIndex, then in onSuccess
 * rebuilds the list for page 0 or appends rows for later pages. The pageIndex field is shared
 * state: the listeners and the EventBus handler change it, and an empty reply steps it back. The
 * root view is inflated once and reused, and an EventBus StringEvent with value "10" reloads from
 * page 0.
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

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 房间列表违规下架fragment
 */
public class RoomListIllegalFragment extends LoadingStateFragment {
    private PullToRefreshRecyclerView roomListView;
    /**
     * Zero-based page last requested. Load-more raises it, refresh and the event handler reset it,
     * and an empty reply lowers it. Example: pages 0 and 1 are loaded, load-more sets 2, and page
     * 2 comes back empty, so it returns to 1 and the next load-more asks for 2 again.
     */
    private int pageIndex = 0;
    /**
     * Kept across onCreateView calls, so the views are built and the first request is sent just
     * once per fragment instance.
     */
    private View rootView;
    private String hotelId;
    /**
     * Rows of every page loaded so far. A non-empty page 0 replaces it and later pages append to
     * it. Both the adapter and the click handler read it by position.
     */
    private List<RoomListEntity> roomList;
    /**
     * Stays null until the first non-empty page 0 arrives. The later-page branch of onSuccess
     * checks for this before appending.
     */
    private RoomUpdateAdapter roomListAdapter;
    private RoomListActivity.FragmentListener roomListListener;

    /**
     * Needs rootView to be inflated already. Reads the hotel id from the application object,
     * configures the list and its listeners, then requests page 0.
     */
    private void initViews() {
        hotelId = HotelBusinessApplication.getInstance().getHid();
        roomListView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.clearing_list_view);
        roomListView.setSwipeEnable(true);
        DemoLoadMoreView loadMoreView = new DemoLoadMoreView(getActivity(), roomListView.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.demo_loadmore));
        loadMoreView.setLoadMorePadding(100);
        roomListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The page number is raised before the request, so loadRooms gets the next page. For
        // example, 0 becomes 1.
        roomListView.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                pageIndex = pageIndex + 1;
                loadRooms(hotelId, pageIndex);
            }
        });

        // Refresh restarts at page 0, which makes onSuccess rebuild the list instead of appending
        // to it.
        roomListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadRooms(hotelId, pageIndex);
            }
        });

        roomListView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        roomListView.setLoadMoreFooter(loadMoreView);
        roomListView.getLoadMoreFooter().setOnDrawListener(new BaseLoadMoreView.OnDrawListener() {
            @Override
            public boolean onDrawLoadMore(Canvas canvas, RecyclerView parent) {
                Log.i("onDrawLoadMore", "draw load more");
                return false;
            }
        });
        // The first flag is passed as true whenever a page brings rows and as false when a later
        // page is empty, so load-more starts enabled here.
        roomListView.onFinishLoading(true, false);
        loadRooms(hotelId, pageIndex);
    }


    /**
     * 加载违规下架房间列表
     */
    private void loadRooms(final String hotelId, final int page) {
        ApiRequest<RoomListEntity> mApiRequest = new ApiRequest<RoomListEntity>(
                getActivity(), RoomListEntity.class, HotelBusinessApplication.getInstance().getRequestQueue(), true, true);
        HashMap<String, String> map = new HashMap<String, String>();
        mApiRequest.setUrl("/api/HomestayRoom/Getprivate_hotel_room");
        map.put("hotelID", hotelId);
        // The endpoint is shared with the unpublished fragment, which sends "0" here. Only this
        // value differs between the two requests.
        map.put("type", "2");
        map.put("pageIndex", String.valueOf(page));
        mApiRequest.setMethod(Request.Method.POST);
        mApiRequest.setParams(map, null);
        // The callbacks test the page value captured when the request was made. The retry listener
        // below instead reads the pageIndex field when it is clicked.
        mApiRequest.setResponseListener(new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                List responseList = (List) response;
                if (page == 0) {
                    if (responseList != null && responseList.size() > 0) {
                        // A fresh list and adapter are created whenever page 0 has rows, so a
                        // refresh drops the rows of earlier pages instead of merging them.
                        roomList = new ArrayList<RoomListEntity>();
                        roomList.addAll(responseList);
                        roomListAdapter = new RoomUpdateAdapter(
                                getActivity(), -1, roomList);
                        roomListAdapter.setCount(roomList.size());
                        roomListView.setAdapter(roomListAdapter);
                        roomListAdapter.setOnItemClickListener(new RoomUpdateAdapter.RoomItemClickListener() {
                            @Override
                            public void onItemClick(
                                    View view, String shopId) {
                                // The clicked view's adapter position indexes roomList directly.
                                // This works because the adapter was built on the same list
                                // instance.
                                int position = roomListView.getRecyclerView()
                                        .getChildAdapterPosition(view);
                                Intent intent = new Intent(getActivity(),
                                        EditRoomActivity.class);
                                // 存放房间对象
                                intent.putExtra("roomlist_object", (Serializable) roomList.get(position));
                                startActivity(intent);
                            }
                        });
                        hideLoading(rootView);
                    } else {
                        // roomList and roomListAdapter are set together above, so a non-null list
                        // means the adapter exists and can be cleared and notified.
                        if (roomList != null) {
                            roomList.clear();
                            roomListAdapter.setCount(roomList.size());
                            roomListAdapter.notifyDataSetChanged();
                        }
                        pageIndex--;
                        // An empty first page clears earlier rows and shows the no-data view.
                        showNoNetwork(null, "暂无数据", R.mipmap.no_data, BUTTON_HIDDEN, rootView);
                    }
                    // Both outcomes of page 0 stop the refresh spinner and re-enable load-more.
                    roomListView.setOnRefreshComplete();
                    roomListView.onFinishLoading(true, false);
                } else {
                    // Appending needs an adapter, so later pages are used only after a non-empty
                    // page 0 has arrived.
                    if (responseList != null && responseList.size() > 0 && roomListAdapter != null) {
                        roomList.addAll(responseList);
                        roomListAdapter.setCount(roomList.size());
                        roomListAdapter.notifyDataSetChanged();
                        roomListView.onFinishLoading(true, false);
                    } else {
                        // Steps the page back to the last page that had data. The toast reports
                        // that there are no more rooms, and passing false stops further load-more.
                        pageIndex--;
                        showToast("没有房间列表数据了");
                        roomListView.onFinishLoading(false, false);
                    }
                }
                // Shown again after any success, reversing the GONE that onFailure sets.
                roomListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(String error) {
                // Retries with the pageIndex value current at click time, showing the loading view
                // first.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingView(rootView);
                        loadRooms(hotelId, pageIndex);
                    }
                };
                showNoNetwork(listener, error, R.mipmap.fail_img, BUTTON_VISIBLE, rootView);
                hideLoadingView(rootView);
                // Hides the list and stops the refresh spinner so the failure view with its retry
                // button is what the user sees.
                roomListView.setVisibility(View.GONE);
                roomListView.setRefreshing(false);
            }
        });
        mApiRequest.execute(1, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates the layout and runs initViews. Later calls reuse the same tree,
        // so the list state and loaded rows survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.room_list_f, container, false);
            initViews();

        } else {
            // A view can have only one parent, so the reused root is detached from its old
            // container before being returned. Android would throw if it were added again while
            // still attached.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 设置房间列表监听
     */
    public void setRoomListListener(
            RoomListActivity.FragmentListener roomListListener) {
        this.roomListListener = roomListListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This registration is paired with the unregister in onDestroy(). Both must stay, or EventBus
        // keeps delivering events to this instance.
        EventBus.getDefault().register(RoomListIllegalFragment.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics time this page
        // only while it is in the foreground.
        MobclickAgent.onPageStart("房间列表—违规下架");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("房间列表—违规下架");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(RoomListIllegalFragment.this);
    }

    /**
     * EventBus calls this on the main thread for each StringEvent. Only the value "10" triggers a
     * reload from page 0, and other values are ignored.
     */
    public void onEventMainThread(StringEvent stringEvent) {
        if ("10".equals(stringEvent.getValue())) {
            pageIndex = 0;
            loadRooms(hotelId, pageIndex);
        }
    }

}
