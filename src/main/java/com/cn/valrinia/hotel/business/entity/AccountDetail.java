/*
 * Holds one order line of a bill as a plain bean: ids and dates as text, amounts as doubles, each
 * null or zero until set.
 */
package com.cn.valrinia.hotel.business.entity;

/**
 * An order counted in a bill, completed or refunded.
 */
public class AccountDetail {
	private String orderId;
	/**
	 * Order date, finish date and finish time are separate text fields as received; nothing here
	 * joins or parses them.
	 */
	private String orderDate;
	private String finishDate;
	private String finishTime;
	/**
	 * Each amount is stored on its own; the class does not derive commission from payMoney.
	 */
	private double payMoney;
	private double commission;
	private double returnDebitMoeny;

	public double getCommission() {
		return commission;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderId() {
		return orderId;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public double getReturnDebitMoeny() {
		return returnDebitMoeny;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public void setReturnDebitMoeny(double returnDebitMoeny) {
		this.returnDebitMoeny = returnDebitMoeny;
	}
}
