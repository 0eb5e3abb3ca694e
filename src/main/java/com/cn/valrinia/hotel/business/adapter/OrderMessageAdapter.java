/*
 * Shows a list of account records as order rows, in one of two layouts chosen by type at
 * construction. RecyclerView calls onCreateViewHolder, which inflates the row and wraps it in a
 * holder that looks up its text views once. onBindViewHolder then casts that holder and fills it
 * from the record at the same position, so the count given to setCount must not exceed the list
 * size or get(position) throws.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.AccountDetail;
import com.cn.valrinia.hotel.business.util.DateUtil;

import java.util.List;

/**
 * 订单信息列表
 */

public class OrderMessageAdapter extends BaseRecyclerAdapter  implements View.OnClickListener{
	
	/**
	 * Receives the clicked row view and its tag; onClick does nothing while this is null.
	 */
	private OrderItemClickListener listener = null;
	private List<AccountDetail> accountDetails;
	// 1-退款信息, 2-交易信息
	private int type;
	
	public OrderMessageAdapter(Context context, List<AccountDetail> accountDetails, int type) {
		super(context);
		this.accountDetails = accountDetails;
		this.type = type;
	}
	
	/**
	 * Defers to the base count rather than accountDetails.size(), so callers must call setCount
	 * after building or changing the list.
	 */
	@Override
	public int getItemCount() {
		return super.getItemCount();
	}

	public OrderMessageViewHolder inflateItemView(ViewGroup parent, int viewType){
		View itemView = inflater.inflate(
				R.layout.order_message_list_item, null);
		// One listener, this adapter, serves every row, so all row clicks are routed through
		// onClick below.
		itemView.setOnClickListener(this);
		return new OrderMessageViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindOrderMessage((OrderMessageViewHolder)holder, position);
	}
	
	public void bindOrderMessage(OrderMessageViewHolder holder,final int position){
		// Type 1 shows the refund label, the debit amount and finishTime; type 2 hides the debit
		// view with GONE so it takes no space, and shows finishDate. Any other type leaves the row
		// as it was inflated.
		switch (type) {
		case 1:
			holder.orderNumText.setText("订单号:"+accountDetails.get(position).getOrderId());
			holder.orderTimeText.setText(DateUtil.formatChineseDate(accountDetails.get(position).getOrderDate()));
			holder.exitTimeLabel.setText("退款时间:");
			holder.debitText.setVisibility(View.VISIBLE);
			// Amounts are formatted to two decimals, e.g. 12.5 becomes ￥12.50; String.format uses
			// the default locale, so the decimal mark follows it.
			holder.debitText.setText("扣款￥" + String.format("%.2f", accountDetails.get(position).getReturnDebitMoeny()));
			holder.exitTimeText.setText(DateUtil.formatChineseDate(accountDetails.get(position).getFinishTime()));
			holder.moneyText.setText("￥" + String.format("%.2f", accountDetails.get(position).getPayMoney()));
			holder.commissionText.setText("佣金￥" + String.format("%.2f", accountDetails.get(position).getCommission()));
			break;
		case 2:
			holder.orderNumText.setText("订单号:"+accountDetails.get(position).getOrderId());
			holder.orderTimeText.setText(DateUtil.formatChineseDate(accountDetails.get(position).getOrderDate()));
			holder.exitTimeLabel.setText("交易时间:");
			holder.debitText.setVisibility(View.GONE);
			holder.exitTimeText.setText(DateUtil.formatChineseDate(accountDetails.get(position).getFinishDate()));
			holder.moneyText.setText("￥" + String.format("%.2f", accountDetails.get(position).getPayMoney()));
			holder.commissionText.setText("佣金￥" + String.format("%.2f", accountDetails.get(position).getCommission()));
			break;

		default:
			break;
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateItemView(viewGroup,i);
	}
	
	class OrderMessageViewHolder extends RecyclerView.ViewHolder {
			public TextView orderNumText, orderTimeText, exitTimeLabel, exitTimeText, moneyText, debitText, commissionText;

			public OrderMessageViewHolder(View itemView) {
				super(itemView);
				
				orderNumText = (TextView)itemView.findViewById(R.id.order_num_text);
				orderTimeText = (TextView)itemView.findViewById(R.id.order_time);
				exitTimeLabel = (TextView)itemView.findViewById(R.id.exit_time_text);
				exitTimeText = (TextView)itemView.findViewById(R.id.exit_time);
				moneyText = (TextView)itemView.findViewById(R.id.money_num);
				debitText = (TextView)itemView.findViewById(R.id.debit_num);
				commissionText = (TextView)itemView.findViewById(R.id.commission_num);
			}
	}
	
	public interface OrderItemClickListener {
		 public void onItemClick(View view, String data);
	}

	/**
	 * Forwards the click with the view's tag cast to String; a tag of another type would throw
	 * ClassCastException.
	 */
	@Override
	public void onClick(View v) {
		 if (listener != null){
			 listener.onItemClick(v, (String) v.getTag());
	     }
	}
}
