/*
 * Shows settlement records as RecyclerView rows, each with an amount, an account id and a status
 * icon picked from the record's status and checked flag. createItemViewHolder inflates each row
 * with the base-class inflater, and onBindViewHolder passes each holder on to bindItem. Every row
 * uses the adapter itself as its click listener. The adapter forwards the view and its tag, cast
 * to String, to the listener set through setClickListener, if there is one.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.AccountData;

import java.util.List;

/**
 * 结算列表适配器
 */
public class ClearingListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    private List<AccountData> accounts;
    /**
     * Stays null until setClickListener is called, and row clicks are ignored until then.
     */
    private ItemClickListener clickListener = null;

    public ClearingListAdapter(Context context, List<AccountData> data) {
        super(context);
        accounts = data;
    }

    @Override
    public int getItemCount() {
        // The count is kept by the base class, not taken from accounts, so it must match the list
        // for bindItem's index to stay in range.
        return super.getItemCount();
    }

    public ClearingViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.clearing_list_item, null);
        view.setOnClickListener(this);
        return new ClearingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ClearingViewHolder) holder, position);
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void bindItem(ClearingViewHolder holder, int position) {
        // The amount gets a ￥ prefix, and the account id is turned into text by string
        // concatenation.
        holder.periodNumText.setText("￥"+accounts.get(position).getMonmey());
        holder.clearingNumText.setText(""+accounts.get(position).getAccountId());
        // Status 2 shows tab_state_yifukuang. Every other status, including the default case
        // placed first, picks tab_state_yiqueren when the record is checked and
        // tab_state_yichuzhang when it is not.
        switch (accounts.get(position).getStatus()) {

            default:
                if (accounts.get(position).isChecked()) {
                    holder.accountStatusImage.setBackgroundResource(R.mipmap.tab_state_yiqueren);
                } else {
                    holder.accountStatusImage.setBackgroundResource(R.mipmap.tab_state_yichuzhang);
                }
                break;
            case 2:
                holder.accountStatusImage.setBackgroundResource(R.mipmap.tab_state_yifukuang);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onItemClick(v,  (String) v.getTag());
        }
    }


    //列表item点击接口
    public interface ItemClickListener {
        void onItemClick(View view, String data);
    }

    class ClearingViewHolder extends RecyclerView.ViewHolder {
        public TextView periodNumText;
        public TextView clearingNumText;
        public ImageView accountStatusImage;

        public ClearingViewHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder, so binding only sets content.
            clearingNumText= (TextView) itemView.findViewById(R.id.clearing_num);
            periodNumText = (TextView) itemView.findViewById(R.id.period_num);
            accountStatusImage=(ImageView)itemView.findViewById(R.id.account_status) ;
        }
    }

}
