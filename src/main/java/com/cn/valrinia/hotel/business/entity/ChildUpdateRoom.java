package com.cn.valrinia.hotel.business.entity;

/**
 * One month row of the price list: the month as "yyyy-MM-dd HH:mm:ss", its price text and type (0 = no monthly price saved yet, 1 = saved).
 */
public class ChildUpdateRoom {
	/**
	 * The month is a full timestamp string, and only its year and month mark the row.
	 */
	private String month;
	/**
	 * The price is text; parse it before any arithmetic.
	 */
	private String num;
	private int type;

	public String getMonth() {
		return month;
	}

	public String getNum() {
		return num;
	}

	public int getType() {
		return type;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setType(int type) {
		this.type = type;
	}
}
