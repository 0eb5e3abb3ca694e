/*
 * Holds counters and sums as a plain bean, with a getter and setter per field; int counts and
 * double totals all start at zero.
 */
package com.cn.valrinia.hotel.business.entity;

/**
 * The homestay's statistics: rooms by state, orders and money.
 */
public class DataCountInfor {
	/**
	 * Three room counts kept apart; nothing here checks that they add up to any total.
	 */
	private int p_roomNum;
	private int np_roomNum;
	private int down_roomNum;
	/**
	 * totalOrder is stored as given, not computed from waitInOrder or returnOrder.
	 */
	private int totalOrder;
	private int waitInOrder;
	private int returnOrder;
	/**
	 * Zero is both the default and a valid total, so an unset total looks the same as an empty
	 * one.
	 */
	private double totalMoney;
	private double totalReturnMoney;

	public int getDown_roomNum() {
		return down_roomNum;
	}

	public int getNp_roomNum() {
		return np_roomNum;
	}

	public int getP_roomNum() {
		return p_roomNum;
	}

	public int getReturnOrder() {
		return returnOrder;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public int getTotalOrder() {
		return totalOrder;
	}

	public double getTotalReturnMoney() {
		return totalReturnMoney;
	}

	public int getWaitInOrder() {
		return waitInOrder;
	}

	public void setDown_roomNum(int down_roomNum) {
		this.down_roomNum = down_roomNum;
	}

	public void setNp_roomNum(int np_roomNum) {
		this.np_roomNum = np_roomNum;
	}

	public void setP_roomNum(int p_roomNum) {
		this.p_roomNum = p_roomNum;
	}

	public void setReturnOrder(int returnOrder) {
		this.returnOrder = returnOrder;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public void setTotalOrder(int totalOrder) {
		this.totalOrder = totalOrder;
	}

	public void setTotalReturnMoney(double totalReturnMoney) {
		this.totalReturnMoney = totalReturnMoney;
	}

	public void setWaitInOrder(int waitInOrder) {
		this.waitInOrder = waitInOrder;
	}
}
