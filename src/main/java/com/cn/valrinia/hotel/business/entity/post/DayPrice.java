/*
 * Carries one room's price for one calendar day as plain ints.
 */
package com.cn.valrinia.hotel.business.entity.post;

/**
 * A day's price of a room, as posted.
 */
public class DayPrice {
	private int year;
	private int month;
	private int day;
	private int roomId;
	/**
	 * An int, unlike DatePrice's double, so a fractional price has to be rounded or cut before
	 * setPrice.
	 */
	private int price;

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getPrice() {
		return price;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getYear() {
		return year;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
