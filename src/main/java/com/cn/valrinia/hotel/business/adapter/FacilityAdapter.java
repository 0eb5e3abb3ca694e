/*
 * Lists facility dictionary entries as rows with a title and a toggle, and tracks which ones are
 * switched on in the public selectedItems list. The constructor seeds that list with the entries
 * whose id appears in checkedItems. getView sets each toggle from the list, and each toggle's
 * listener adds or removes its own entry as the user flips it. Callers can read selectedItems at
 * any time for the current choice.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.Dictionary;
import com.cn.valrinia.hotel.business.library.togglebuttom.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间的基础设施列表适配器
 *
 */
public class FacilityAdapter extends BaseAdapter implements View.OnClickListener {
    private List<Dictionary> items;
    private List<Dictionary> checkedItems;
    /**
     * Holds the objects from items, not from checkedItems, so the equality-based contains and
     * remove in the toggle listener find the same objects the rows show.
     */
    public List<Dictionary> selectedItems = new ArrayList<Dictionary>();
    private Context context;

    public FacilityAdapter(Context context, List<Dictionary> items, List<Dictionary> checkedItems) {
        this.context = context;
        this.items = items;
        this.checkedItems = checkedItems;
        // Every checked facility starts selected, whether or not its row is ever drawn.
        for (Dictionary item : items) {
            if (containsId(item, checkedItems)) {
                selectedItems.add(item);
            }
        }
    }

    //判断字典表中的id是否存在于（房间、酒店）设施列表中id中
    private boolean containsId(Dictionary item, List<Dictionary> items) {
        // Linear scan that matches by getId() under ==, and an empty list gives false. For
        // example, an item with id 5 checked against ids 3 and 5 returns true at the second entry.
        boolean isContains = false;
        for (int i = 0; i < items.size(); i++) {
            if (item.getId() == items.get(i).getId()) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    public Dictionary getDictionary(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // One row per dictionary entry, whether checked or not.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDictionary(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FacilityViewHolder holder;
        // Holder reuse: the first bind inflates the row and caches its two views in the tag, and
        // later binds of a recycled row fetch them from there.
        if (convertView == null) {
            holder = new FacilityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.edit_room_list_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.infrastructure_text);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.infrastructure_tog);
            convertView.setTag(holder);
        } else {
            holder = (FacilityViewHolder) convertView.getTag();
        }

        // The title is set on every bind because a recycled row may still show another entry's
        // title.
        holder.titleText.setText(getDictionary(position).getTitle());

        // A redrawn row shows the current selection, not the one it was loaded with.
        if (this.containsId(getDictionary(position), selectedItems)) {
            holder.toggleButton.setToggleOn();
        } else {
            holder.toggleButton.setToggleOff();
        }
        // The listener is replaced on each bind, so a recycled toggle reports to the row it now
        // shows; a toggle on adds the facility only once.
        holder.toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (!on) {
                    // Both the removal and the contains check rely on equals of the Dictionary
                    // objects taken from items.
                    selectedItems.remove(getDictionary(position));
                } else if (!selectedItems.contains(getDictionary(position))) {
                    selectedItems.add(getDictionary(position));
                }
            }
        });
        return convertView;
    }

    @Override
    public void onClick(View v) {

    }

    class FacilityViewHolder {
        public TextView titleText;
        public ToggleButton toggleButton;

    }
}
