/*
 * Fills a calendar grid from a list of DateEntity days given through setDays. Days of the shown
 * month get their day number and a price, and all other days get a blank cell with no price. Each
 * cell is tagged with its entity, and isEnabled lets only shown-month days respond, so a handler
 * reading the tag only sees those days.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.DateEntity;

import java.util.List;

/**
 * 日历的适配器
 *
 */
public class CalendarAdapter extends BaseAdapter {
    private List<DateEntity> days;
    private Context context;
    private Resources resources;
    /**
     * Price shown for any in-month day whose own price is empty.
     */
    private String defaultPrice;

    public CalendarAdapter(Context context, Resources resources, String defaultPrice) {
        this.context = context;
        this.resources = resources;
        this.defaultPrice = defaultPrice;
    }

    public void setDays(List<DateEntity> days) {
        this.days = days;
    }

    @Override
    public int getCount() {
        // With no list set yet, the grid is simply empty instead of dereferencing null.
        return null == days ? 0 : days.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call, so convertView is never reused and no state
        // carries from one cell to another.
        LinearLayout gridItem = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.calendar_grid_item, null);
        TextView tvDay = (TextView) gridItem.findViewById(R.id.calendar_item_tv_day);
        TextView tvPrice = (TextView) gridItem.findViewById(R.id.calendar_item_tv_price);

        if (days != null) {
            if (days.get(position).isSelfMonthDate) {
                tvDay.setText("" + days.get(position).day);
                // The default is written back into the entity, so later readers of the tagged
                // entity see it too; with defaultPrice "120" and an empty price the cell reads
                // ￥120.
                if (TextUtils.isEmpty(days.get(position).price))
                    days.get(position).price = defaultPrice;
                tvPrice.setText("￥" + days.get(position).price);
            } else {
                // Days outside the month keep a cell so the grid stays aligned, but they show no
                // text and no price.
                tvDay.setTextColor(resources.getColor(R.color.text_color_f60));
                tvDay.setText("");
                tvPrice.setVisibility(View.GONE);
            }
            gridItem.setTag(days.get(position));
        }

        return gridItem;
    }

    @Override
    public boolean isEnabled(int position) {
        // Matches the blank cells drawn in getView, which therefore cannot be clicked.
        return days.get(position).isSelfMonthDate;
    }

}
