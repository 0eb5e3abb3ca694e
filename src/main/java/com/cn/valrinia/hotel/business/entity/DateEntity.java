package com.cn.valrinia.hotel.business.entity;

/**
 * One cell of a month calendar. status is true while the day is open; data is the month header
 * label and price the price shown.
 */
public class DateEntity {
	/**
	 * Public and unchecked fields; nothing here makes year, month and day a real date.
	 */
	public int year;
	public int month;
	public int day;
	public int section;
	public boolean isSelfMonthDate;
	public boolean isNowDate;
	public boolean status;
	public String weekDay;
	public String data;
	public String price;
}
