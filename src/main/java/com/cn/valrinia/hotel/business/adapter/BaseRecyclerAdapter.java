/*
 * Base for the list adapters: it holds a context, an inflater built from it, and an item count set
 * from outside, while its bind and create hooks are empty for subclasses to override.
 */
package com.cn.valrinia.hotel.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
	protected int count = 0;
	protected Context context = null;
	protected LayoutInflater inflater;
	public BaseRecyclerAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * The row count comes only from here, not from any data list; until this is called the list
	 * shows zero rows.
	 */
	public void setCount(int count){
		this.count = count;
	}
	
	@Override
	public int getItemCount() {
		return count;
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {

	}

	@Override
	public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
		return null;
	}

}
