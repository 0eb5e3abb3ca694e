/*
 * Lists rooms, each row showing a state label, an image, bed info and a name, with a button that
 * opens SetRoomStatuActivity for that room. onCreateViewHolder inflates a row into the shared
 * inflatedView field and then builds a holder whose field initializers look up views in that
 * field, so the holder must be built right after inflation. The row count comes from setCount, not
 * from rooms, and must not exceed rooms.size().
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.SetRoomStatuActivity;
import com.cn.valrinia.hotel.business.entity.RoomListEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 房态列表, 点击按钮进入房态设置页面
 */

public class RoomStatusAdapter extends BaseRecyclerAdapter{
	
	private RoomStatusItemClickListener listener = null;
	/**
	 * Holds the most recently inflated row; it matches only the holder built in the same
	 * inflateItemView call.
	 */
	private View inflatedView;
	private List<RoomListEntity> rooms;
	
	public RoomStatusAdapter(Context context, List<RoomListEntity> rooms) {
		super(context);
		this.rooms = rooms;
	}
	
	@Override
	public int getItemCount() {
		return super.getItemCount();
	}

	public RoomStatusViewHolder inflateItemView(ViewGroup parent, int viewType){
		inflatedView = inflater.inflate(
				R.layout.room_status_list_item, null);
		return new RoomStatusViewHolder(inflatedView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindRoomStatus((RoomStatusViewHolder)holder, position);
	}
	
	public void bindRoomStatus(RoomStatusViewHolder holder,final int position){
		String stateStr = "";
		// States 0 to 2 get labels; any other value leaves stateStr empty, so the status label
		// shows blank.
		switch (rooms.get(position).getRoomState()) {
		case 0:
			stateStr = "未发布";
			break;
		case 1:
			stateStr = "已发布";
			break;
		case 2:
			stateStr = "违规下架";
			break;

		default:
			break;
		}
		holder.statusText.setText(stateStr);
		if (!TextUtils.isEmpty(rooms.get(position).getImgUrl())) {
			holder.statusImage.setImageURI(Uri.parse(rooms.get(position).getImgUrl()));
		}
		// E.g. bed King with bedNum 1 renders as 床型信息:King(1张).
		holder.statusInfoText.setText("床型信息:"+rooms.get(position).getBed()+"("+rooms.get(position).getBedNum()+"张)");
		holder.typeNameText.setText(rooms.get(position).getName());
		// A new listener is set on every bind, so the captured position matches the row currently
		// bound; the room_id extra carries getRid() with whatever type it returns.
		holder.updateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(context, SetRoomStatuActivity.class);
				intent.putExtra("room_id", rooms.get(position).getRid());
				context.startActivity(intent);
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateItemView(viewGroup,i);
	}
	
	class RoomStatusViewHolder extends RecyclerView.ViewHolder {
		/**
		 * These initializers run after super(itemView) and read inflatedView rather than itemView;
		 * they find the row's views only because inflateItemView passes inflatedView straight in.
		 */
		public RelativeLayout updateButton = (RelativeLayout) inflatedView.findViewById(R.id.room_update_btn);
		public SimpleDraweeView statusImage = (SimpleDraweeView) inflatedView.findViewById(R.id.room_status_img);
		public TextView statusText = (TextView) inflatedView.findViewById(R.id.room_status), 
				typeNameText = (TextView) inflatedView.findViewById(R.id.room_type_name), statusInfoText = (TextView) inflatedView.findViewById(R.id.room_status_infor);

		public RoomStatusViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	public interface RoomStatusItemClickListener {
	        public void onItemClick(View view, String data);
	}

}
