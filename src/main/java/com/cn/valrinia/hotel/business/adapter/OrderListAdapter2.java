/*
 * Lists either saved search strings or hotel orders, depending on searchType: "search_for_sql"
 * rows show one text from sqlSearchList, and "search_for_post" rows show an order card from
 * orderList. Each order card maps the order state to a status text and an action button. The
 * button looks up the state again when clicked, so it acts on whatever state the row holds at that
 * moment. Confirming an order or checking in posts a JSON body through StringRequest. On success
 * the order's state is updated in place, the list is refreshed and StringEvent codes are posted on
 * EventBus. Refund states and all other states open detail screens instead.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.OrderInforActivity;
import com.cn.valrinia.hotel.business.activity.OrderRefundInfoActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.OrderTrEntity;
import com.cn.valrinia.hotel.business.entity.SearchInfoForSQLEntity;
import com.cn.valrinia.hotel.business.library.alertview.AlertView;
import com.cn.valrinia.hotel.business.library.alertview.OnItemClickListener;
import com.cn.valrinia.hotel.business.network.BaseRequest.ResultCallback;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.DateUtil;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderListAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Loading dialog for the request in flight; it is created just before each request and
     * dismissed by that request's callbacks.
     */
    private Dialog progressDialog;

    private List<OrderTrEntity> orderList;
    private List<SearchInfoForSQLEntity> sqlSearchList;

    /**
     * Read on every getCount and getView call, so changing it switches the list and row mode once
     * the adapter is notified.
     */
    public String searchType;

    public OrderListAdapter2(Context context, String searchType, List<OrderTrEntity> orderList,
                             List<SearchInfoForSQLEntity> sqlSearchList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.searchType = searchType;
        this.sqlSearchList = sqlSearchList;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        int result = 0;
        // Both lists are held, but only the one matching searchType is counted, and any other
        // value yields 0 rows. searchType must not be null, because equals is called on it when
        // the identity check fails.
        if ("search_for_sql" == searchType || searchType.equals("search_for_sql")) {
            result = sqlSearchList.size();
        } else if ("search_for_post" == searchType || searchType.equals("search_for_post")) {
            result = orderList.size();
        }
        return result;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderViewHolder holder;
        // Views for both row modes are looked up once per inflated row, because a recycled row may
        // next serve either mode.
        if (convertView == null) {
            holder = new OrderViewHolder();
            convertView = inflater.inflate(R.layout.search_info_list_item, parent, false);
            holder.refundTimeText = (TextView) convertView.findViewById(R.id.refund_time_text);
            holder.statusBtnText = (TextView) convertView.findViewById(R.id.order_status_btn_text);
            holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.order_status_layout);
            holder.statusLine = convertView.findViewById(R.id.order_status_line);
            holder.roomType = (TextView) convertView.findViewById(R.id.room_type);
            holder.alTimeText = (TextView) convertView.findViewById(R.id.order_al_time_text);
            holder.reTimeText = (TextView) convertView.findViewById(R.id.order_re_time_text);
            holder.inforText = (TextView) convertView.findViewById(R.id.infor_text);
            holder.totalText = (TextView) convertView.findViewById(R.id.totle_text);
            holder.roomImg = (SimpleDraweeView) convertView.findViewById(R.id.room_status_img);
            holder.statusBtn = (RelativeLayout) convertView.findViewById(R.id.order_status_btn);
            holder.searchItemInfo = (TextView) convertView.findViewById(R.id.search_item_info);
            holder.searchItemLayout = (LinearLayout) convertView.findViewById(R.id.search_item_layout);
            holder.searchResultLayout = (LinearLayout) convertView.findViewById(R.id.search__result_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        // Search mode shows the saved search text and hides the whole order card; everything in
        // the else branch belongs to order mode.
        if ("search_for_sql" == searchType || searchType.equals("search_for_sql")) {
            holder.searchItemLayout.setVisibility(View.VISIBLE);
            holder.searchItemInfo.setText(sqlSearchList.get(position).getSearchInfo());
            holder.searchResultLayout.setVisibility(View.GONE);
        } else {
            holder.searchItemLayout.setVisibility(View.GONE);
            holder.searchResultLayout.setVisibility(View.VISIBLE);
            // Both values stay null for states the switch does not match, and
            // TextView.setText(null) shows an empty string, so the status text and button label
            // are cleared.
            String refundString = null;
            String statusBtnString = null;
            // Maps the order state to the button label and status text: 2 confirm, 3 check-in, 5
            // done (button hidden), 7 refund in progress, 9 refunded. Other states hide the button
            // too.
            switch (orderList.get(position).getOrderState()) {
                case 2:
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusLine.setVisibility(View.VISIBLE);
                    statusBtnString = "确认订单";
                    refundString = "待确定";
                    break;
                case 3:
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusLine.setVisibility(View.VISIBLE);
                    statusBtnString = "办理入住";
                    refundString = "待入住";
                    break;
                case 5:
                    holder.statusLayout.setVisibility(View.GONE);
                    holder.statusLine.setVisibility(View.GONE);
                    statusBtnString = null;
                    refundString = "已完成(已入住)";

                    break;
                case 7:
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusLine.setVisibility(View.VISIBLE);
                    statusBtnString = "退款详情";
                    refundString = "已取消(退款中)";
                    break;
                case 9:
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusLine.setVisibility(View.VISIBLE);
                    statusBtnString = "退款详情";
                    refundString = "已取消(已退款)";
                    break;
                default:
                    holder.statusLayout.setVisibility(View.GONE);
                    holder.statusLine.setVisibility(View.GONE);
                    statusBtnString = null;
                    break;
            }

            // A new listener is set on every bind, so a recycled row never acts on the previous
            // order; it captures the final position and reads the state only at click time.
            holder.statusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks the action from the order's current state: 2 asks whether a room is
                    // free, 3 asks to confirm check-in, 7 and 9 open refund details, and any other
                    // state opens order details.
                    switch (orderList.get(position).getOrderState()) {
                        case 2:
                            // Button index 1 ("有房", room available) sends status "1" and any other
                            // index sends "2".
                            AlertView alertView = new AlertView("确认订单", "是否有房?", null, null, new String[]{"无房", "有房"}, context,
                                    AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position2) {
                                    // Either answer sends a request, so the loading dialog is
                                    // built whichever button was pressed.
                                    progressDialog = AppHelper.createLoadingDialog(context, "提交信息...",
                                            false);
                                    // Declared final so that onSuccess can read back which status
                                    // was sent.
                                    final HashMap<String, String> state_map = new HashMap<>();

                                    if (position2 == 1) {
                                        state_map.put("status", "1");
                                    } else {
                                        state_map.put("status", "2");
                                    }
                                    // sysid comes from HotelBusinessApplication's getSysUserId,
                                    // and orderid is the order number of the clicked row.
                                    state_map.put("sysid", HotelBusinessApplication.getInstance().getSysUserId());

                                    state_map.put("orderid", orderList.get(position).getOrderNum());
                                    StringRequest state_request = new StringRequest(
                                            context, HotelBusinessApplication.getRequestQueue(),
                                            String.class, false, false);
                                    state_request.setUrl("/api/HomestaycheckOrder/Postprivate_hotel_checkOrder");
                                    // The map becomes one flat JSON object with the keys status,
                                    // sysid and orderid; a HashMap keeps no key order.
                                    JSONObject jsonObject = new JSONObject(state_map);
                                    state_request.setRequestBody(jsonObject.toString());
                                    state_request.setCallback(new ResultCallback<String>() {
                                        @Override
                                        public void onFailure(String error) {
                                            // On failure the order keeps its state and the
                                            // callback's error text is shown as a toast.
                                            progressDialog.dismiss();
                                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(String result, int tag) {
                                            progressDialog.dismiss();
                                            // 有房 leaves the order awaiting check-in (3), 无房
                                            // cancels it for a refund (7).
                                            orderList.get(position).setOrderState("1".equals(state_map.get("status")) ? 3 : 7);//set the state of order
                                            // Redraws the rows so this order's label and button
                                            // switch to the new state without a reload.
                                            OrderListAdapter2.this.notifyDataSetChanged();
                                            // Six StringEvent codes go out to EventBus, so any
                                            // subscribers for those codes can react to the changed
                                            // order.
                                            EventBus.getDefault().post(new StringEvent("0"));
                                            EventBus.getDefault().post(new StringEvent("1"));
                                            EventBus.getDefault().post(new StringEvent("2"));
                                            EventBus.getDefault().post(new StringEvent("000"));
                                            EventBus.getDefault().post(new StringEvent("6"));
                                            EventBus.getDefault().post(new StringEvent("4"));
                                            Toast.makeText(context, "订单操作成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The dialog is shown after the request is queued, and the
                                    // callbacks dismiss it when the response arrives.
                                    state_request.execute(2, false);
                                    progressDialog.show();
                                }
                            });
                            alertView.setCancelable(true).show();
                            break;
                        case 3:
                            AlertView alert =
                                    new AlertView("办理入住", "是否办理入住?", null, null,
                                            new String[]{"取消", "确认"}, context, AlertView.Style.Alert, new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(Object o, int position1) {
                                            // Only index 1 (确认, confirm) sends the check-in; index
                                            // 0 (取消, cancel) closes the dialog without a request.
                                            if (position1 == 1) {
                                                progressDialog = AppHelper.createLoadingDialog(context,
                                                        "提交信息...", false);
                                                final HashMap<String, String> param = new HashMap<>();
                                                // The check-in request carries only the order
                                                // number.
                                                param.put("orderid", orderList.get(position).getOrderNum());
                                                StringRequest request = new StringRequest(
                                                        context, HotelBusinessApplication.getRequestQueue(),
                                                        String.class, false, false);
                                                JSONObject jsonObject = new JSONObject(param);
                                                request.setRequestBody(jsonObject.toString());
                                                request.setUrl("/api/HomestayOrder/PostChecking");
                                                request.setCallback(new ResultCallback<String>() {
                                                    @Override
                                                    public void onFailure(String error) {
                                                        progressDialog.dismiss();
                                                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                                                    }

                                                    @Override
                                                    public void onSuccess(String result, int tag) {
                                                        progressDialog.dismiss();
                                                        // State 5 is the completed, checked-in state, and on
                                                        // redraw it hides the status layout and divider.
                                                        orderList.get(position).setOrderState(5);//set the state of order
                                                        OrderListAdapter2.this.notifyDataSetChanged();
                                                        // Posts three codes, a different set from the one
                                                        // the confirmation path posts.
                                                        EventBus.getDefault().post(new StringEvent("0"));
                                                        EventBus.getDefault().post(new StringEvent("2"));
                                                        EventBus.getDefault().post(new StringEvent("3"));
                                                        Toast.makeText(context, "办理操作成功", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                                request.execute(2, false);
                                                progressDialog.show();
                                            }
                                        }
                                    });

                            alert.setCancelable(true).show();
                            break;
                        case 7:
                            Intent refundInfoIntent = new Intent(context, OrderRefundInfoActivity.class);
                            // Passes the whole order entity, so OrderTrEntity must be Serializable
                            // or Parcelable for putExtra to accept it.
                            refundInfoIntent.putExtra("orderlist_object", orderList.get(position));
                            context.startActivity(refundInfoIntent);
                            break;
                        case 9:
                            // Same as state 7: both refund states open the refund screen with the
                            // order object.
                            Intent refundinfo9 = new Intent(context, OrderRefundInfoActivity.class);
                            refundinfo9.putExtra("orderlist_object", orderList.get(position));
                            context.startActivity(refundinfo9);
                            break;
                        default:
                            // Every other state opens the order details screen, keyed by the order
                            // number under "result".
                            Intent intent = new Intent(context, OrderInforActivity.class);
                            intent.putExtra("result", orderList.get(position).getOrderNum());
                            context.startActivity(intent);
                            break;
                    }
                }
            });

            holder.roomType.setText(orderList.get(position).getName());
            holder.refundTimeText.setText(refundString);

            // A null or empty image path falls back to a fixed default image URI.
            if (!TextUtils.isEmpty(orderList.get(position).getRoomImg())) {
                holder.roomImg.setImageURI(Uri.parse(orderList.get(position).getRoomImg()));
            } else {
                holder.roomImg.setImageURI(Uri.parse("http://img3.imgtn.bdimg.com/it/u=350879612,1447121101&fm=11&gp=0.jpg"));
            }
            holder.alTimeText.setText(orderList.get(position).getEnterDataTime());
            holder.reTimeText.setText(orderList.get(position).getOutDataTime());
            // Shows 订N间 住M晚 (N rooms booked, M nights); e.g. a room count of 2 and a daysBetween
            // result of 3 give 订2间 住3晚.
            holder.inforText.setText("订" + orderList.get(position).getRoomNum() + "间 住" +
                    DateUtil.daysBetween(orderList.get(position).getEnterDataTime(),
                            orderList.get(position).getOutDataTime()) + "晚");
            // Shows the price exactly as the entity returns it, after 合计:￥ (total).
            holder.totalText.setText("合计:￥" + orderList.get(position).getPrice());

            holder.statusBtnText.setText(statusBtnString);
            holder.refundTimeText.setText(refundString);
        }
        return convertView;
    }

    /**
     * Holds the views of both row modes, so one recycled row can serve either mode.
     */
    public final class OrderViewHolder {
        public TextView refundTimeText;
        public TextView alTimeText;
        public TextView reTimeText;
        public TextView inforText;
        public TextView totalText;
        public SimpleDraweeView roomImg;  //房型的图片
        public RelativeLayout statusBtn;   //状态按钮
        public TextView statusBtnText;      //状态按钮上面的字
        public RelativeLayout statusLayout;
        public View statusLine;             //分割线
        public TextView roomType;
        public TextView searchItemInfo;
        public LinearLayout searchItemLayout, searchResultLayout;
    }
}
