/*
 * Groups a list of ChildUpdateRoom entries under one year string. The list is stored and returned
 * as given, so changes made through the getter reach this object.
 */
package com.cn.valrinia.hotel.business.entity;

import java.util.List;

public class UpdateRoom {
	private List<ChildUpdateRoom> childUpdateRoomList;
	private String year;

	public List<ChildUpdateRoom> getChildUpdateRoomList() {
		return childUpdateRoomList;
	}

	public String getYear() {
		return year;
	}

	public void setChildUpdateRoomList(
			List<ChildUpdateRoom> childUpdateRoomList) {
		this.childUpdateRoomList = childUpdateRoomList;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
