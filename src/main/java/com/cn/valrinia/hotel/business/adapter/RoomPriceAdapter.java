/*
 * Lets the user set monthly room prices in an expandable list: each UpdateRoom group is a year,
 * and each ChildUpdateRoom child is a month holding its price (num) and a type flag. A child row
 * shows the month, an edit box with the price and two buttons. Save posts the typed monthly price
 * for roomId and, on success, sets the month's type to 1. Type 1 unlocks the adjust button, which
 * opens DayPriceActivity for daily prices. A focus listener copies typed text back into the child
 * entity, so edits survive row recycling.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.valrinia.hotel.business.activity.DayPriceActivity;
import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.ChildUpdateRoom;
import com.cn.valrinia.hotel.business.entity.UpdateRoom;
import com.cn.valrinia.hotel.business.network.BaseRequest.ResultCallback;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.view.ExtendedEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class RoomPriceAdapter extends BaseExpandableListAdapter {
    /**
     * Edited in place by the save and focus handlers; groups and children are both looked up by
     * position.
     */
    private List<UpdateRoom> roomList;
    private Context context;
    private Dialog progressDialog;
    private String roomId;

    private String cachedPrice;

    private class GroupViewHolder {
        private ImageView groupImg;
        private TextView groupText;
    }

    private class ChildViewHolder {
        private TextView childText;
        private ExtendedEditText childEdit;
        private TextView adjustText, saveText;
    }

    /**
     * Year and month strings must match this full date-time pattern, or parsing fails.
     * SimpleDateFormat is not thread-safe, and this one is used only while binding views.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public RoomPriceAdapter(List<UpdateRoom> roomList, Context context, String roomId) {
        super();
        this.roomList = roomList;
        this.context = context;
        this.roomId = roomId;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return roomList.get(groupPosition).getChildUpdateRoomList();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        final ChildViewHolder holder;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.urp_child, null);
            holder = new ChildViewHolder();
            holder.childText = (TextView) convertView.findViewById(R.id.child_text);
            holder.childEdit = (ExtendedEditText) convertView.findViewById(R.id.child_edit);
            holder.adjustText = (TextView) convertView.findViewById(R.id.adjustment_btn_text);
            holder.saveText = (TextView) convertView.findViewById(R.id.save_btn_text);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        try {
            String dateString = "";
            // Final because the save listener reads the year and month from it later, when the
            // button is clicked.
            final Calendar dCal = Calendar.getInstance();
            Date date = format.parse(roomList.get(groupPosition).getChildUpdateRoomList()
                    .get(childPosition).getMonth());
            dCal.setTime(date);
            // Calendar.MONTH is 0-based, so 1 is added and single digits are zero-padded: MONTH 2
            // becomes "03" and MONTH 10 becomes "11".
            if ((dCal.get(Calendar.MONTH) + 1) < 10) {
                dateString = "0" + (dCal.get(Calendar.MONTH) + 1);
            } else {
                dateString = (dCal.get(Calendar.MONTH) + 1) + "";
            }
            holder.childText.setText(dateString + "月房价");
            // Shows the stored price, which the focus listener keeps in step with what the user
            // types.
            holder.childEdit.setText(roomList.get(groupPosition).getChildUpdateRoomList()
                    .get(childPosition).getNum());
            holder.adjustText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 means no monthly price has been saved yet, and the toast says a
                    // monthly price must be set before daily prices.
                    if (roomList.get(groupPosition).getChildUpdateRoomList().get(childPosition)
                            .getType() == 0) {
                        Toast.makeText(context, "必须设置每月房价,才可设置每日房价", Toast.LENGTH_SHORT).show();
                    } else {
                        // Hands the month string, the current monthly price and roomId to
                        // DayPriceActivity.
                        Intent intent = new Intent(context, DayPriceActivity.class);
                        intent.putExtra("current_date",
                                roomList.get(groupPosition).getChildUpdateRoomList()
                                        .get(childPosition).getMonth());
                        intent.putExtra(
                                "current_price",
                                roomList.get(groupPosition).getChildUpdateRoomList()
                                        .get(childPosition).getNum());
                        intent.putExtra("current_roomid", roomId);
                        context.startActivity(intent);
                    }
                }
            });
            holder.saveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(cachedPrice)) {
                        cachedPrice = roomList.get(groupPosition).getChildUpdateRoomList()
                                .get(childPosition).getNum();
                    }
                    // An empty or blank entry is rejected with a toast saying the monthly price
                    // cannot be empty.
                    if (TextUtils.isEmpty(holder.childEdit.getText().toString().trim())) {
                        Toast.makeText(context, "每月房价不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The trimmed text is parsed with Integer.valueOf, so it must be a whole
                        // number, and zero is rejected with its own toast.
                        if (Integer.valueOf(holder.childEdit.getText().toString().trim()) == 0) {
                            Toast.makeText(context, "每月房价不能为0", Toast.LENGTH_SHORT).show();
                        } else {
                            progressDialog = AppHelper.createLoadingDialog(context, "正在提交数据...",
                                    false);
                            final HashMap<String, String> para = new HashMap<>();
                            // Year and month come from the child date parsed at bind time, with
                            // the month again made 1-based, so MONTH 2 is sent as "3"; day is sent
                            // as "0".
                            para.put("year", dCal.get(Calendar.YEAR) + "");
                            para.put("month", (dCal.get(Calendar.MONTH) + 1) + "");
                            para.put("day", "0");
                            para.put("roomId", roomId);
                            para.put("price", holder.childEdit.getText().toString().trim());
                            StringRequest request = new StringRequest(
                                    context, HotelBusinessApplication.getRequestQueue(),
                                    String.class, false, false);
                            JSONObject jsonObject = new JSONObject(para);
                            request.setRequestBody(jsonObject.toString());
                            request.setUrl("/api/HomestayRoomPrice/Postprivate_hotel_priceForDay");

                            request.setCallback(new ResultCallback<String>() {
                                @Override
                                public void onFailure(String error) {
                                    progressDialog.dismiss();
                                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(String result, int tag) {
                                    progressDialog.dismiss();
                                    // Type 1 lets the adjust button open daily prices, and storing
                                    // the typed text keeps the value on rebind; the list is not
                                    // redrawn here.
                                    roomList.get(groupPosition).getChildUpdateRoomList()
                                            .get(childPosition).setType(1);
                                    roomList.get(groupPosition).getChildUpdateRoomList()
                                            .get(childPosition)
                                            .setNum(holder.childEdit.getText().toString().trim());
                                    Toast.makeText(context, "每月房价设置成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                            request.execute(2, false);
                            progressDialog.show();

                        }
                    }

                }
            });
            // Records which group and child this edit box now serves, e.g. "1:4".
            holder.childEdit.setTag(groupPosition + ":" + childPosition);
            // The edit box may be recycled, so listeners from its previous row are dropped before
            // it is bound to this one.
            holder.childEdit.removeAllTextChangedListeners();
            bindFocusListener(holder.childEdit, groupPosition, childPosition);

        } catch (ParseException e) {
        }
        return convertView;
    }

    private void bindFocusListener(final ExtendedEditText editText, final int groupPosition,
                                   final int childPosition) {
        // setOnFocusChangeListener replaces the recycled view's previous listener, so the box
        // writes only to its current row.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ChildUpdateRoom temp = roomList.get(groupPosition).getChildUpdateRoomList()
                        .get(childPosition);
                // Runs on both gaining and losing focus and copies the raw, untrimmed text into
                // the entity; the set call puts the same object back.
                temp.setNum(editText.getText().toString());
                roomList.get(groupPosition).getChildUpdateRoomList().set(childPosition, temp);
            }
        });
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return roomList.get(groupPosition).getChildUpdateRoomList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return roomList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return roomList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.urp_group, null);
            holder = new GroupViewHolder();
            holder.groupImg = (ImageView) convertView.findViewById(R.id.group_img);
            holder.groupText = (TextView) convertView.findViewById(R.id.group_text);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        try {
            if (isExpanded) {
                // The arrow points down while the year is expanded and right while it is
                // collapsed.
                holder.groupImg.setBackgroundResource(R.mipmap.tab_arrow_down);
            } else {
                holder.groupImg.setBackgroundResource(R.mipmap.tab_arrow_right);
            }
            Calendar dCal = Calendar.getInstance();
            // Only the year of the parsed group date is shown, as <year>年房价 (that year's prices).
            Date date = format.parse(roomList.get(groupPosition).getYear());
            dCal.setTime(date);
            holder.groupText.setText(dCal.get(Calendar.YEAR) + "年房价");

        } catch (ParseException e) {
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the lists change, so they are reported as
        // unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows take input only through their edit box and buttons, not as selectable list
        // items.
        return false;
    }
}
