/*
 * Shows hotel orders as RecyclerView rows and lets staff act on them: confirm whether a room is
 * free, check a guest in, or open the refund or order detail screens. bindItem maps each order's
 * state code to a status label and an action button, and installs a click listener on that button.
 * Confirm and check-in go through alertConfirmOrder, which asks in an AlertView and then posts a
 * JSON request. On success it removes the order from orders, resets the base-class count,
 * refreshes the list and posts StringEvent codes on the default EventBus. A click on the row
 * itself goes to the OrderClickListener set by setClickListener.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.OrderInforActivity;
import com.cn.valrinia.hotel.business.activity.OrderRefundInfoActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.OrderTrEntity;
import com.cn.valrinia.hotel.business.library.alertview.AlertView;
import com.cn.valrinia.hotel.business.library.alertview.OnItemClickListener;
import com.cn.valrinia.hotel.business.network.BaseRequest;
import com.cn.valrinia.hotel.business.network.request.StringRequest;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.DateUtil;
import com.cn.valrinia.hotel.business.util.StringEvent;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 所有订单适配器（适用于待确认、未入住、已完成、已取消）
 *
 */
public class OrderListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    private List<OrderTrEntity> orders;
    private int listType;
    /**
     * Null until setClickListener is called, and row clicks do nothing before that.
     */
    private OrderClickListener clickListener = null;
    /**
     * Shared by both dialog flows. Each submit replaces it with a new dialog, and the request
     * callbacks dismiss whichever dialog the field holds when they run.
     */
    private Dialog loadingDialog;
    /**
     * The same context given to super, kept here for dialogs, toasts and starting activities.
     */
    private Context context2;

    public OrderListAdapter(Context context, int type, List<OrderTrEntity> data) {
        super(context);
        listType = type;
        orders = data;
        context2 = context;
    }

    @Override
    public int getItemCount() {
        // The count is kept by the base class, and after an order is removed the request callbacks
        // call setCount so it matches orders again.
        return super.getItemCount();
    }

    public OrderViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.order_list_item, null);
        view.setOnClickListener(this);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OrderViewHolder) holder, position);
    }

    public void setClickListener(OrderClickListener listener) {
        this.clickListener = listener;
    }

    public void bindItem(OrderViewHolder holder, final int position) {
        String statusButtonText = null;
        String orderStatusText = null;
        // State codes, as the case comments name them: 2 awaiting confirmation, 3 awaiting
        // check-in, 5 completed, 7 refund in progress, 9 refunded. Only 5 hides the action bar. An
        // unlisted code leaves both texts null and keeps whatever visibility a recycled holder
        // had.
        switch (orders.get(position).getOrderState()) {
            case 2://待确定
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusLine.setVisibility(View.VISIBLE);
                statusButtonText = "确认订单";
                orderStatusText = "待确定";
                break;
            case 3://待入住
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusLine.setVisibility(View.VISIBLE);
                statusButtonText = "办理入住";
                orderStatusText = "待入住";
                break;
            case 5://已完成
                holder.statusLayout.setVisibility(View.GONE);
                holder.statusLine.setVisibility(View.GONE);
                orderStatusText = "已完成(已入住)";

                break;
            case 7://退款中
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusLine.setVisibility(View.VISIBLE);
                statusButtonText = "退款详情";
                orderStatusText = "已取消(退款中)";
                break;
            case 9://已退款
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusLine.setVisibility(View.VISIBLE);
                statusButtonText = "退款详情";
                orderStatusText = "已取消(已退款)";
                break;
            default:
                break;
        }
        //操作订单状态点击事件
        holder.statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read again at click time rather than taken from the bind. States 2
                // and 3 ask for confirmation, and 7 and 9 open the refund screen with the whole
                // order as a Serializable extra. Any other code opens the order details screen
                // with the order number.
                switch (orders.get(position).getOrderState()) {
                    case 2:
                        alertConfirmOrder(2, position);
                        break;
                    case 3:
                        alertConfirmOrder(3, position);
                        break;
                    case 7:
                        Intent intentRefund = new Intent(context2, OrderRefundInfoActivity.class);
                        intentRefund.putExtra("orderlist_object", (Serializable) orders.get(position));
                        context2.startActivity(intentRefund);
                        break;
                    case 9:
                        Intent intentChargeback = new Intent(context2, OrderRefundInfoActivity.class);
                        intentChargeback.putExtra("orderlist_object", (Serializable) orders.get(position));
                        context2.startActivity(intentChargeback);
                        break;
                    default:
                        Intent intent = new Intent(context2, OrderInforActivity.class);
                        intent.putExtra("result", orders.get(position).getOrderNum());
                        context2.startActivity(intent);
                        break;
                }

            }
        });

        holder.roomTypeText.setText(orders.get(position).getName());
        holder.refundTimeText.setText(orderStatusText);
        // An order without a room image gets a fixed fallback picture loaded from a remote URL.
        if (!TextUtils.isEmpty(orders.get(position).getRoomImg())) {
            holder.roomImage.setImageURI(Uri.parse(orders.get(position).getRoomImg()));
        } else {
            holder.roomImage.setImageURI(Uri.parse("http://img3.imgtn.bdimg.com/it/u=350879612,1447121101&fm=11&gp=0.jpg"));

        }
        holder.alTimeText.setText(orders.get(position).getEnterDataTime());
        holder.reTimeText.setText(orders.get(position).getOutDataTime());
        // The night count comes from DateUtil.daysBetween on the check-in and check-out texts. For
        // example, 2 rooms and a result of 3 read 订2间 住3晚.
        holder.inforText.setText("订" + orders.get(position).getRoomNum() + "间 住" + DateUtil.daysBetween(orders.get(position).getEnterDataTime(), orders.get(position).getOutDataTime()) + "晚");
        holder.totalText.setText("合计:￥" + orders.get(position).getPrice());
        // For state 5 the button text is null, which a TextView shows as empty, and the bar is
        // hidden anyway.
        holder.statusBtnText.setText(statusButtonText);
        holder.refundTimeText.setText(orderStatusText);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Unlike the other list adapters here, only the clicked view is passed, with no tag.
            clickListener.onItemClick(v);
        }
    }

    //确认订单、办理入住
    private void alertConfirmOrder(int type, final int position) {
        // The type is the clicked order's state, and any value other than 2 or 3 shows nothing.
        switch (type) {
            case 2://待确认

                // Button index 1 is 有房 and index 0 is 无房. The listener gets that index as
                // position2, which is separate from the captured row position.
                new AlertView("确认订单", "是否有房?", null, null, new String[]{"无房", "有房"}, context2, AlertView.Style.Alert, new OnItemClickListener() {

                    @Override
                    public void onItemClick(Object object, int position2) {

                        // The loading dialog is built for either answer, since both answers are
                        // sent to the server.
                        loadingDialog = AppHelper.createLoadingDialog(context2, "提交信息...", false);
                        Map<String, String> param = new HashMap<>();
                        // Index 1 sends status "1", and any other index, including 0, sends status
                        // "2".
                        if (position2 == 1) {//有房
                            param.put("status", "1");
                        } else {//无房
                            param.put("status", "2");
                        }
                        param.put("sysid", HotelBusinessApplication.getInstance().getSysUserId());
                        param.put("orderid", orders.get(position).getOrderNum());
                        // The body is a JSON object holding status, sysid and orderid, built from
                        // the map, so key order is whatever JSONObject produces.
                        StringRequest request = new StringRequest(context2, HotelBusinessApplication.getRequestQueue(), String.class, false, false);
                        request.setUrl("/api/HomestaycheckOrder/Postprivate_hotel_checkOrder");
                        request.setRequestBody(new JSONObject(param).toString());
                        request.setCallback(new BaseRequest.ResultCallback<String>() {
                            @Override
                            public void onFailure(String des) {
                                loadingDialog.dismiss();
                                Toast.makeText(context2, des, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(String response, int statusCode) {
                                loadingDialog.dismiss();
                                // Removes the order at the position captured at bind time, then
                                // syncs the base count before refreshing, so the adapter never
                                // reports more rows than orders holds.
                                orders.remove(position);
                                setCount(orders.size());
                                notifyDataSetChanged();
                                // Six StringEvent codes go out on the default bus, so subscribers
                                // listening for those codes can react to a confirmation.
                                EventBus.getDefault().post(new StringEvent("0"));
                                EventBus.getDefault().post(new StringEvent("1"));
                                EventBus.getDefault().post(new StringEvent("2"));
                                EventBus.getDefault().post(new StringEvent("000"));
                                EventBus.getDefault().post(new StringEvent("6"));
                                EventBus.getDefault().post(new StringEvent("4"));
                                // The toast appears only after the list has already been updated.
                                Toast.makeText(context2, "订单操作成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The request is sent before show; the dialog is non-cancelable, so
                        // it stays until a callback dismisses it.
                        request.execute(2, false);
                        loadingDialog.show();
                    }
                }).setCancelable(true).show();


                break;
            case 3://办理入住
                new AlertView("办理入住", "是否办理入住?", null, null, new String[]{"取消", "确认"}, context2, AlertView.Style.Alert, new OnItemClickListener() {

                    @Override
                    public void onItemClick(Object object, int position2) {
                        // Only 确认 at index 1 does anything, and 取消 at index 0 just closes the
                        // alert without a request.
                        if (position2 == 1) {//确认

                            loadingDialog = AppHelper.createLoadingDialog(context2, "提交信息...", false);
                            Map<String, String> param = new HashMap<>();

                            // Check-in sends only the order number, with no status and no system
                            // user id.
                            param.put("orderid", orders.get(position).getOrderNum());
                            StringRequest request = new StringRequest(context2, HotelBusinessApplication.getRequestQueue(), String.class, false, false);
                            request.setRequestBody(new JSONObject(param).toString());
                            request.setUrl("/api/HomestayOrder/PostChecking");
                            request.setCallback(new BaseRequest.ResultCallback<String>() {
                                @Override
                                public void onFailure(String des) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(context2, des, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(String response, int statusCode) {
                                    loadingDialog.dismiss();
                                    // The same removal and refresh as the confirm flow, followed
                                    // by three event codes instead of six.
                                    orders.remove(position);
                                    setCount(orders.size());
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new StringEvent("0"));
                                    EventBus.getDefault().post(new StringEvent("2"));
                                    EventBus.getDefault().post(new StringEvent("3"));
                                    Toast.makeText(context2, "办理操作成功", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // As in the confirm flow, the request is sent before the loading
                            // dialog is shown.
                            request.execute(2, false);
                            loadingDialog.show();
                        }
                    }
                }).setCancelable(true).show();

                break;
            default:
                break;
        }

    }

    //列表item点击接口
    public interface OrderClickListener {
        void onItemClick(View view);
    }

    /**
     * Holder for order_list_item. statusButton is the clickable action area and statusBtnText is
     * its label, while statusLayout and statusLine are hidden together for completed orders.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView roomImage;
        public TextView roomTypeText;
        public TextView statusBtnText;
        public TextView alTimeText;
        public TextView reTimeText;
        public TextView inforText;
        public TextView totalText;
        public TextView refundTimeText;
        public RelativeLayout statusButton;
        public RelativeLayout statusLayout;
        public View statusLine;


        public OrderViewHolder(View itemView) {
            super(itemView);
            refundTimeText = (TextView) itemView.findViewById(R.id.refund_time_text);
            statusBtnText = (TextView) itemView.findViewById(R.id.order_status_btn_text);
            statusLayout = (RelativeLayout) itemView.findViewById(R.id.order_status_layout);
            statusLine = itemView.findViewById(R.id.order_status_line);
            roomTypeText = (TextView) itemView.findViewById(R.id.room_type);
            alTimeText = (TextView) itemView.findViewById(R.id.order_al_time_text);
            reTimeText = (TextView) itemView.findViewById(R.id.order_re_time_text);
            inforText = (TextView) itemView.findViewById(R.id.infor_text);
            totalText = (TextView) itemView.findViewById(R.id.totle_text);
            roomImage = (SimpleDraweeView) itemView.findViewById(R.id.room_status_img);
            statusButton = (RelativeLayout) itemView.findViewById(R.id.order_status_btn);
        }
    }

}
