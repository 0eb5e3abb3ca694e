/*
 * Room list screen for the current hotel, with four tabbed fragments for all, published,
 * unpublished and violation-removed rooms. The fragments are in the same order as the tab titles.
 * A single empty FragmentListener instance is handed to all four fragments, and the add button
 * opens the room creation screen. When no hotel id is available, the activity closes before
 * inflating its layout.
 */
package com.cn.valrinia.hotel.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.cn.valrinia.hotel.business.adapter.TabPagerAdapter;
import com.cn.valrinia.hotel.business.fragment.RoomAllListFragment;
import com.cn.valrinia.hotel.business.fragment.RoomPublishedListFragment;
import com.cn.valrinia.hotel.business.fragment.RoomListIllegalFragment;
import com.cn.valrinia.hotel.business.fragment.RoomListUnpublishedFragment;
import com.cn.valrinia.hotel.business.library.indicator.LazyViewPager;
import com.cn.valrinia.hotel.business.library.indicator.TabPageIndicator;
import com.cn.valrinia.hotel.business.util.AppManager;

import java.util.ArrayList;

/**
 * 房间列表
 */
public class RoomListActivity extends SwipeBackMainActivity implements View.OnClickListener {

    private TabPageIndicator titleIndicator;

    private LazyViewPager viewPager;
    private RelativeLayout addRoomButton;
    private RoomAllListFragment allRoomsFragment;
    private RoomPublishedListFragment publishedFragment;
    private RoomListUnpublishedFragment unpublishedFragment;
    private RoomListIllegalFragment illegalFragment;
    private String hotelId;

    /**
     * Opens AddRoomActivity for any click; only the add button registers this activity as its
     * listener.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, AddRoomActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        hotelId = HotelBusinessApplication.getInstance().getHid();
        // An empty or null hotel id ends the activity before setContentView, so no views or
        // fragments are created.
        if (TextUtils.isEmpty(hotelId)) {
            showToast("程序出错,请重新登录");
            finish();
            return;
        }
        setContentView(R.layout.room_list);
        setTitle("房间列表");
        initLeftButton();
        titleIndicator = (TabPageIndicator) findViewById(R.id.room_list_title);
        viewPager = (LazyViewPager) findViewById(R.id.room_list_vp);
        addRoomButton = (RelativeLayout) findViewById(R.id.add_room_btn);
        addRoomButton.setOnClickListener(this);
        // One anonymous instance is shared by all four fragments: two receive it through
        // setListener and two through setRoomListListener.
        FragmentListener fragmentListener = new FragmentListener() {
        };
        ArrayList<Fragment> fraglist = new ArrayList<>();
        allRoomsFragment = new RoomAllListFragment();
        allRoomsFragment.setListener(fragmentListener);
        fraglist.add(allRoomsFragment);
        publishedFragment = new RoomPublishedListFragment();
        publishedFragment.setListener(fragmentListener);
        fraglist.add(publishedFragment);
        unpublishedFragment = new RoomListUnpublishedFragment();
        unpublishedFragment.setRoomListListener(fragmentListener);
        fraglist.add(unpublishedFragment);
        illegalFragment = new RoomListIllegalFragment();
        illegalFragment.setRoomListListener(fragmentListener);
        fraglist.add(illegalFragment);
        // Titles match fraglist by index: 0 all, 1 published, 2 unpublished, 3 removed for
        // violations. A new fragment needs a title at the same position.
        String titles[] = {"全部", "已发布", "未发布", "违规下架"};
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fraglist, titles);
        viewPager.setAdapter(tabPagerAdapter);
        titleIndicator.setTextChangeColor(new int[]{R.color.text_color_9, R.color.text_color_f60});
        titleIndicator.setViewPager(viewPager);
    }

    /**
     * Declares no methods, so it only gives the four fragments a shared type for the listener they
     * receive.
     */
    public interface FragmentListener {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the session pause and resume are reported here; this screen makes no page start or
        // end calls.
        MobclickAgent.onPause(RoomListActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(RoomListActivity.this);
    }
}
