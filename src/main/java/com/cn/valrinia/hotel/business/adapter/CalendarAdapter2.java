/*
 * Feeds a sticky-header calendar grid from one flat list of DateEntity objects, one entry per
 * cell. The grid library calls getHeaderId for each position and puts one header above each run of
 * cells that share a section value. getHeaderView supplies that header's text. getView draws each
 * in-month cell as open or full from its status flag and leaves out-of-month cells blank.
 * isEnabled lets only in-month cells take clicks, and both view methods reuse recycled layouts
 * through holder tags.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.DateEntity;
import com.cn.valrinia.hotel.business.library.stickyheadergridview.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class CalendarAdapter2 extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Cell position equals list index, and headers come from each entry's section field, so
     * entries of one section must sit next to each other.
     */
    private List<DateEntity> dates;
    private Context context;
    private LayoutInflater inflater;

    public CalendarAdapter2(Context context, List<DateEntity> dates) {
        this.dates = dates;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Positions with the same section share one header; e.g. if positions 0 to 30 all carry
        // section 0, a single header sits above those 31 cells.
        return dates.get(position).section;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.setroom_statu_header, parent, false);
            holder.headerText = (TextView) convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header text is the data field of the entry at the given position.
        holder.headerText.setText(dates.get(position).data);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayViewHolder holder;
        if (convertView == null) {
            holder = new DayViewHolder();
            convertView = inflater.inflate(R.layout.calendar_grid_item, parent, false);
            holder.dayText = (TextView) convertView.findViewById(R.id.calendar_item_tv_day);
            holder.priceText = (TextView) convertView.findViewById(R.id.calendar_item_tv_price);
            convertView.setTag(holder);
        } else {
            holder = (DayViewHolder) convertView.getTag();
        }
        if (dates.get(position) != null) {
            if (dates.get(position).isSelfMonthDate) {
                holder.dayText.setText(dates.get(position).day + "");
                // When status is true the cell is open: no price text, a text_color_3 day on a
                // text_color_w background. When it is false the cell shows 无房 ("no room") in
                // text_color_w on a text_color_f60 background.
                if (dates.get(position).status) {
                    holder.priceText.setText("");
                    holder.dayText
                            .setTextColor(context.getResources().getColor(R.color.text_color_3));
                    holder.priceText.setTextColor(context.getResources().getColor(
                            R.color.text_color_f60));
                    convertView.setBackgroundResource(R.color.text_color_w);

                } else {
                    holder.priceText.setText("无房");
                    holder.dayText.setTextColor(context.getResources().getColor(R.color.text_color_w));
                    holder.priceText.setTextColor(context.getResources().getColor(
                            R.color.text_color_w));
                    convertView.setBackgroundResource(R.color.text_color_f60);
                }
                // Makes the price visible again, because an out-of-month bind may have left this
                // recycled cell's price INVISIBLE.
                holder.priceText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the price view's space, so out-of-month cells
                // keep the same height as day cells.
                holder.dayText.setText("");
                holder.priceText.setVisibility(View.INVISIBLE);
                holder.priceText.setTextColor(context.getResources().getColor(
                        R.color.text_color_w));
                convertView.setBackgroundResource(R.color.text_color_w);
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only cells of the shown month can be clicked; out-of-month cells stay disabled.
        boolean flag = false;
        if (dates.get(position).isSelfMonthDate) {
            flag = true;
        }
        return flag;
    }

    public static class DayViewHolder {
        private TextView dayText, priceText;
    }

    public static class HeaderViewHolder {
        public TextView headerText;
    }
}
