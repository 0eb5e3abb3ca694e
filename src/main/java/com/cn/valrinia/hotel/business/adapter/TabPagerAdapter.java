/*
 * Serves a fixed list of fragments to a view pager, with titles from a parallel array upper-cased
 * for display and no tab icons.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.valrinia.hotel.business.library.indicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 顶部导航栏的fragment适配器
 *
 */
public class TabPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private final ArrayList<Fragment> fragments;
    private final String[] titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int getCount() {
        // The page count follows titles, so fragments must hold at least as many entries or
        // getItem fails on an index.
        return titles.length;
    }

    @Override
    public int getIconResId(int index) {
        // Zero means no icon for any tab.
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range: with 3 titles, position 4 reads titles[1].
        return titles[position % titles.length].toUpperCase(Locale.CHINA);
    }

}
