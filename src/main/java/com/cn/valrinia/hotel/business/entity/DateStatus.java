/*
 * Holds a day as three separate ints with no range check, so a value such as month 13 is kept as
 * given; whether months count from 0 or 1 is up to the code that fills them.
 */
package com.cn.valrinia.hotel.business.entity;

/**
 * A day on which a room is closed.
 */
public class DateStatus {
	private int yearStr;
	private int monthStr;
	private int dayStr;

	public int getDayStr() {
		return dayStr;
	}

	public int getMonthStr() {
		return monthStr;
	}

	public int getYearStr() {
		return yearStr;
	}

	public void setDayStr(int dayStr) {
		this.dayStr = dayStr;
	}

	public void setMonthStr(int monthStr) {
		this.monthStr = monthStr;
	}

	public void setYearStr(int yearStr) {
		this.yearStr = yearStr;
	}
}
