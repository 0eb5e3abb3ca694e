/*
 * Shows system messages as RecyclerView rows with time, title and content. The type fixed at
 * construction decides whether the right-hand image is shown. createItemViewHolder builds holders
 * with the base-class inflater, and onBindViewHolder passes them to bindItem. Each row click goes
 * to the adapter, which forwards the view and its tag, cast to String, to the listener set by
 * setClickListener.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.entity.SysMessage;
import com.cn.valrinia.hotel.business.util.AutoSplitTextView;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    private List<SysMessage> messages;
    /**
     * Type 1 hides the row's right image and type 2 shows it. It is set only in the constructor,
     * so all rows of one adapter look alike.
     */
    private int messageType;

    /**
     * Null until setClickListener is called, so clicks before that do nothing.
     */
    private MessageClickListener clickListener = null;

    public MessageListAdapter(Context context, List<SysMessage> data, int type) {
        super(context);
        messages = data;
        messageType = type;
    }

    @Override
    public int getItemCount() {
        // The row count is held by the base class, so it has to match messages for bindItem's
        // index to stay in range.
        return super.getItemCount();
    }

    public MessageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.message_list_item, null);
        view.setOnClickListener(this);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MessageViewHolder) holder, position);
    }

    public void setClickListener(MessageClickListener listener) {
        this.clickListener = listener;
    }

    public void bindItem(MessageViewHolder holder, int position) {

        // Both known types fill the same three texts, and "" + value turns a null field into the
        // text "null". Any other type sets nothing, so a recycled row keeps whatever its holder
        // showed before.
        switch (messageType) {
            case 1:
                holder.timeText.setText(""+messages.get(position).getDateTime());
                holder.statusText.setText(""+messages.get(position).getTitle());
                holder.contentText.setText("" + messages.get(position).getContent());
                holder.rightImage.setVisibility(View.GONE);
                break;
            case 2:
                holder.timeText.setText("" + messages.get(position).getDateTime());
                holder.statusText.setText("" + messages.get(position).getTitle());
                holder.contentText.setText("" + messages.get(position).getContent());
                holder.rightImage.setVisibility(View.VISIBLE);

                break;
            default:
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
    public interface MessageClickListener {
        void onItemClick(View view, String data);
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView statusText;
        /**
         * Content goes into an AutoSplitTextView cast from message_text, so the layout must use
         * that class for that id.
         */
        public AutoSplitTextView  contentText;
        public ImageView rightImage;
        public MessageViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
            statusText=(TextView)itemView.findViewById(R.id.message_status_text);
            contentText= (AutoSplitTextView) itemView.findViewById(R.id.message_text);
            rightImage=(ImageView)itemView.findViewById(R.id.message_img_right);
        }
    }

}
