/*
 * Describes one refund request as a plain bean: who handled it and when, its timestamps, reason,
 * the refund and deduction amounts, and an int status. No field is derived from another, so
 * returnMoney and returnDebitMoeny are stored side by side with no enforced relation. Unlike
 * OrderTrEntity, it does not implement Serializable.
 */
package com.cn.valrinia.hotel.business.entity;

public class ReturnOrderInfo {
	private String configReturnUserId;// 处理人id
	private String configTime;// 处理时间
	private String configUserType;// 处理人类型
	private String createTime;// 申请时间
	private String desc;// 描述
	private String finishTime;// 完成时间
	private int id;// 退款id
	/**
	 * A String id; the class holds no reference to an order object.
	 */
	private String orderId;// 对应的订单id
	private String reason;// 退款原因
	/**
	 * Both amounts are doubles that default to 0.0, so an unset deduction reads the same as a
	 * deduction of zero.
	 */
	private double returnDebitMoeny;// 退款时扣减金额
	private double returnMoney;// 退款金额
	/**
	 * A bare int with no named states here; a new instance reads 0.
	 */
	private int status;// 退款状态

	public String getConfigReturnUserId() {
		return configReturnUserId;
	}

	public String getConfigTime() {
		return configTime;
	}

	public String getConfigUserType() {
		return configUserType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDesc() {
		return desc;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public int getId() {
		return id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getReason() {
		return reason;
	}

	public double getReturnDebitMoeny() {
		return returnDebitMoeny;
	}

	public double getReturnMoney() {
		return returnMoney;
	}

	public int getStatus() {
		return status;
	}

	public void setConfigReturnUserId(String configReturnUserId) {
		this.configReturnUserId = configReturnUserId;
	}

	public void setConfigTime(String configTime) {
		this.configTime = configTime;
	}

	public void setConfigUserType(String configUserType) {
		this.configUserType = configUserType;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setReturnDebitMoeny(double returnDebitMoeny) {
		this.returnDebitMoeny = returnDebitMoeny;
	}

	public void setReturnMoney(double returnMoney) {
		this.returnMoney = returnMoney;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
