/*
 * Lists rooms with state, image, bed info and name. The edit button opens UpateRoomPlaceActivity
 * for that room, and a tap on the whole row goes to an optional RoomItemClickListener. Rows are
 * inflated into the shared inflatedView field, which the holder's field initializers read, so each
 * holder must be built right after its inflation. The row count comes from setCount, not from
 * rooms.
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
import com.cn.valrinia.hotel.business.activity.UpateRoomPlaceActivity;
import com.cn.valrinia.hotel.business.entity.RoomListEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 房间列表, 点击修改按钮进入房间修改页面
 */

public class RoomUpdateAdapter extends BaseRecyclerAdapter{
	
	private RoomItemClickListener listener = null;
	private int mode;
	private View inflatedView;
	private List<RoomListEntity> rooms;
	
	public RoomUpdateAdapter(Context context, int mode, List<RoomListEntity> rooms) {
		super(context);
		this.mode = mode;
		this.rooms = rooms;
	}
	
	@Override
	public int getItemCount() {
		return super.getItemCount();
	}

	public RoomUpdateViewHolder inflateItemView(ViewGroup parent, int viewType){
		inflatedView = inflater.inflate(
				R.layout.room_list_item, null);
		// Each row's listener reads the adapter's listener at click time, so
		// setOnItemClickListener works even after rows exist; the row tag is cast to String.
		inflatedView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if (listener != null){
					 listener.onItemClick(v, (String) v.getTag());
			     }
			}
		});
		return new RoomUpdateViewHolder(inflatedView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindRoom((RoomUpdateViewHolder)holder, position);
	}
	
	/**
	 * Replacing or clearing the listener takes effect on the next click; null makes row taps do
	 * nothing.
	 */
	public void setOnItemClickListener(RoomItemClickListener listener) {
        this.listener = listener;
    }
	
	public void bindRoom(RoomUpdateViewHolder holder,final int position){
		String stateStr = "";
		// Uses the same state labels as the room status list; values outside 0 to 2 leave the
		// label blank.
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
		holder.statusInfoText.setText("床型信息:"+rooms.get(position).getBed()+"("+rooms.get(position).getBedNum()+"张)");
		holder.typeNameText.setText(rooms.get(position).getName());
		holder.updateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent  intent = new Intent(context, UpateRoomPlaceActivity.class);
				// Prefixing with "" makes the room id a String extra, e.g. rid 42 becomes "42", so
				// the receiving activity must read room_id as a String.
				intent.putExtra("room_id", "" + rooms.get(position).getRid());
				context.startActivity(intent);
			}
		});
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return inflateItemView(viewGroup,i);
	}
	
	class RoomUpdateViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Initializers read inflatedView, not itemView; they match only because the holder is
		 * built from the view just inflated.
		 */
		public RelativeLayout updateButton = (RelativeLayout) inflatedView.findViewById(R.id.room_update_btn);
		public SimpleDraweeView statusImage = (SimpleDraweeView) inflatedView.findViewById(R.id.room_status_img);
		public TextView statusText = (TextView) inflatedView.findViewById(R.id.room_status), 
				typeNameText = (TextView) inflatedView.findViewById(R.id.room_type_name), statusInfoText = (TextView) inflatedView.findViewById(R.id.room_status_infor);

		public RoomUpdateViewHolder(View itemView) {
			super(itemView);
		}
	}
	
	public interface RoomItemClickListener {
	        public void onItemClick(View view, String data);
	}

}
