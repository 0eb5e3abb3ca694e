/*
 * Shows four fixed status rows from one OrderStatuEntity, with titles and notes chosen by mode:
 * mode 1 titles order stages, mode 2 titles settlement stages. In both modes the positions map to
 * the same getters (0 trade, 1 check, 2 pay, 3 submit date), and a non-empty date selects the
 * order_statu_r icon while a null or empty one selects order_statu_n. Only mode 2 writes the info
 * line, filling it with a note when its stage has a date.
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
 * 订单状态列表
 */

public class OrderStatuTypeAdapter extends RecyclerView.Adapter{
	
	private OrderStatuEntity entity;
	private Context context;
	protected LayoutInflater inflater;
	// 1-订单流程, 2-结算流程
	private int mode;
	
	/**
	 * Mode is fixed for the adapter's life, since the field is private and nothing in the class
	 * changes it; showing the other flow needs a new adapter.
	 */
	public OrderStatuTypeAdapter(Context context, OrderStatuEntity entity, int mode) {
		this.entity = entity;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mode = mode;
	}
	
	@Override
	public int getItemCount() {
		// Four rows to match positions 0 to 3 in each mode's inner switch.
		return 4;
	}
	
	/**
	 * viewType is ignored; every row uses the same layout and holder type, so the cast in
	 * onBindViewHolder always holds.
	 */
	public TypedStatusViewHolder inflateItemView(ViewGroup parent, int viewType){
		View itemView = inflater.inflate(
				R.layout.order_statu_item, null);
		return new TypedStatusViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindStatus((TypedStatusViewHolder)holder, position);
	}
	
	public void bindStatus(TypedStatusViewHolder holder, int position){
		// Outer switch on mode, inner switch on position; a mode other than 1 or 2 binds nothing,
		// leaving every row as the layout inflated it.
		switch (mode) {
		case 1:
			switch (position) {
			case 0:
				holder.titleText.setText("交易完成");
				// Mode 1 hides the info line with INVISIBLE so it still takes its space.
				holder.infoText.setVisibility(View.INVISIBLE);
				holder.timeText.setText(entity.getTradeDate());
				if (TextUtils.isEmpty(entity.getTradeDate())) {
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
				}else{
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
				}
				break;
			case 1:
				holder.titleText.setText("确认订单");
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
				holder.titleText.setText("支付订单");
				holder.timeText.setText(entity.getPayDate());
				if (TextUtils.isEmpty(entity.getPayDate())) {
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
				}else{
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
				}
				break;
			case 3:
				holder.infoText.setVisibility(View.INVISIBLE);
				holder.titleText.setText("提交订单");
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
			break;
		case 2:
			switch (position) {
			case 0:
				// Mode 2 never changes infoText visibility, so it stays as the layout sets it, and
				// the note is written only in the non-empty branch; e.g. a trade date of null
				// leaves the info text unchanged and selects the _n icon.
				holder.titleText.setText("已打款");
				holder.timeText.setText(entity.getTradeDate());
				if (TextUtils.isEmpty(entity.getTradeDate())) {
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
				}else{
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
					holder.infoText.setText("您的本期账单已打款,预计3-5个工作日到账,请注意查收");
				}
				break;
			case 1:
				holder.titleText.setText("审核通过");
				holder.timeText.setText(entity.getCheckDate());
				if (TextUtils.isEmpty(entity.getCheckDate())) {
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
				}else{
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
					holder.infoText.setText("您的结算申请已通过审核,请等待平台付款");
				}
				break;
			case 2:
				holder.titleText.setText("结算申请");
				holder.timeText.setText(entity.getPayDate());
				if (TextUtils.isEmpty(entity.getPayDate())) {
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
				}else{
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
					holder.infoText.setText("您的结算申请已提交,请耐心等待审核");
				}
				break;
			case 3:
				holder.titleText.setText("账单出账");
				holder.timeText.setText(entity.getSubmitDate());
				if (TextUtils.isEmpty(entity.getSubmitDate())) {
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_n);
				}else{
					holder.statusIcon.setBackgroundResource(R.mipmap.order_statu_r);
					holder.infoText.setText("您的账单已出账,请确认账单并申请结算");
				}
				break;

			default:
				break;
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
	
	/**
	 * Uses the same view ids as the holder in OrderStatuAdapter because both inflate
	 * order_statu_item.
	 */
	public class TypedStatusViewHolder extends RecyclerView.ViewHolder {
		
		private TextView titleText, timeText, infoText;
		private ImageView statusIcon;
		
		public  TypedStatusViewHolder(View itemView) {
			super(itemView);

			titleText = (TextView) itemView.findViewById(R.id.refund_time_text);
			timeText = (TextView) itemView.findViewById(R.id.order_status_time);
			infoText = (TextView) itemView.findViewById(R.id.order_status_info);
			statusIcon = (ImageView) itemView.findViewById(R.id.order_status_img);
		}
	}

}
