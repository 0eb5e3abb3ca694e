/*
 * Shows four fixed status rows for a refund, all read from one OrderStatuEntity. Each position
 * maps to one date getter: 0 trade, 1 check, 2 pay, 3 submit date. A row shows its date as text
 * and picks the order_statu_r icon when that date is non-empty, otherwise order_statu_n, so the
 * icons mark which stages already have a date.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.OrderStatuEntity;

/**
 * 订单状态列表适配
 */

public class OrderStatuAdapter extends RecyclerView.Adapter{
	
	private OrderStatuEntity entity;
	private Context context;
	protected LayoutInflater inflater;
	
	public OrderStatuAdapter(Context context, OrderStatuEntity entity) {
		this.entity = entity;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getItemCount() {
		// Fixed at four because bindStatus handles exactly positions 0 to 3; a larger count would
		// leave the extra rows unbound.
		return 4;
	}
	
	public StatusViewHolder inflateItemView(ViewGroup parent, int viewType){
		// Inflated with no parent, so the root's layout params from XML are not applied and the
		// RecyclerView's layout manager supplies defaults.
		View itemView = inflater.inflate(
				R.layout.order_statu_item, null);
		return new StatusViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindStatus((StatusViewHolder)holder, position);
	}
	
	public void bindStatus(StatusViewHolder holder, int position){
		switch (position) {
		case 0:
			holder.titleText.setText("退款完成");
			// INVISIBLE hides the info line but keeps its space, and every row does the same, so
			// all four rows keep one height.
			holder.infoText.setVisibility(View.INVISIBLE);
			holder.timeText.setText(entity.getTradeDate());
			// TextUtils.isEmpty is true for both null and "", so a missing date selects the _n
			// icon; e.g. a null trade date gives the _n icon and an empty time text.
			if (TextUtils.isEmpty(entity.getTradeDate())) {
				holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
			}else{
				holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
			}
			break;
		case 1:
			holder.titleText.setText("操作退款");
			holder.infoText.setVisibility(View.INVISIBLE);
			holder.timeText.setText(entity.getCheckDate());
			if (TextUtils.isEmpty(entity.getCheckDate())) {
				holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
			}else{
				holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
			}
			break;
		case 2:
			holder.infoText.setVisibility(View.INVISIBLE);
			holder.titleText.setText("退款审核");
			holder.timeText.setText(entity.getPayDate());
			if (TextUtils.isEmpty(entity.getPayDate())) {
				holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
			}else{
				holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
			}
			break;
		case 3:
			holder.infoText.setVisibility(View.INVISIBLE);
			holder.titleText.setText("申请退款");
			holder.timeText.setText(entity.getSubmitDate());
			if (TextUtils.isEmpty(entity.getSubmitDate())) {
				holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
			}else{
				holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateItemView(viewGroup,i);
	}
	
	public class StatusViewHolder extends RecyclerView.ViewHolder {
			
			private TextView titleText, timeText, infoText;
			private ImageView statusIcon;
			
			public  StatusViewHolder(View itemView) {
				super(itemView);

				titleText = (TextView) itemView.findViewById(R.id.refund_time_text);
				timeText = (TextView) itemView.findViewById(R.id.order_status_time);
				infoText = (TextView) itemView.findViewById(R.id.order_status_info);
				statusIcon = (ImageView) itemView.findViewById(R.id.order_status_img);
			}
	}

}
