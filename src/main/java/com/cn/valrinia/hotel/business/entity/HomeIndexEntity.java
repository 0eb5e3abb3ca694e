/*
 * Holds one HomestayEntity with three int order counts and a new-message flag, as a plain bean
 * with no logic. As it is Serializable, the nested HomestayEntity (itself Serializable) is written
 * with it.
 */
package com.cn.valrinia.hotel.business.entity;

import java.io.Serializable;

public class HomeIndexEntity implements Serializable {
	private HomestayEntity homestay;
	private int checkOrderCount;
	private int endOrderCount;
	private int orderCount;
	/**
	 * JavaBeans introspection reads isNewMessage()/setNewMessage() as a property named newMessage,
	 * not isNewMessage.
	 */
	private boolean isNewMessage;

	public int getCheckOrderCount() {
		return checkOrderCount;
	}

	public int getEndOrderCount() {
		return endOrderCount;
	}

	public HomestayEntity getHomestay() {
		return homestay;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public boolean isNewMessage() {
		return isNewMessage;
	}

	public void setCheckOrderCount(int checkOrderCount) {
		this.checkOrderCount = checkOrderCount;
	}

	public void setEndOrderCount(int endOrderCount) {
		this.endOrderCount = endOrderCount;
	}

	public void setHomestay(HomestayEntity homestay) {
		this.homestay = homestay;
	}

	public void setNewMessage(boolean isNewMessage) {
		this.isNewMessage = isNewMessage;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

}
