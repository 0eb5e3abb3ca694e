package com.cn.valrinia.hotel.business.entity;

/**
 * A room price: a day's (dateNum) within a month, or a month's (yearStr, monthStr).
 */
public class DatePrice {
	/**
	 * Set dateNum for a day's price, or yearStr and monthStr for a month's. All three are ints
	 * despite the names.
	 */
	private int dateNum;
	private double price;
	private int yearStr;
	private int monthStr;

	public int getDateNum() {
		return dateNum;
	}

	public int getMonthStr() {
		return monthStr;
	}

	public double getPrice() {
		return price;
	}

	public int getYearStr() {
		return yearStr;
	}

	public void setDateNum(int dateNum) {
		this.dateNum = dateNum;
	}

	public void setMonthStr(int monthStr) {
		this.monthStr = monthStr;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setYearStr(int yearStr) {
		this.yearStr = yearStr;
	}
}
