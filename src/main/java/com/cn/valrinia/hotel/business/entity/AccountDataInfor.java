/*
 * Holds one settlement bill as a plain bean, with a default constructor and a getter and setter
 * for each field. It can be filled field by field. Being Serializable, it can be carried whole
 * through Java serialization, for example as an Intent's serializable extra.
 */
package com.cn.valrinia.hotel.business.entity;

import java.io.Serializable;

/**
 * A settlement bill with its period, dates, order counts and sums (the misspelt names are the server's keys).
 */
public class AccountDataInfor implements Serializable {
	/**
	 * Fixed, so a serialized instance still reads back after compatible field changes; changing it
	 * makes data written with the old value fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int accountId;
	private int hotelId;
	/**
	 * The period's start and end are kept as text, as received; nothing here parses them or checks
	 * their format or order.
	 */
	private String acountBeginDate;
	private String acountEndDate;
	/**
	 * These four dates are plain text too and stay null until set.
	 */
	private String createDate;
	private String applyDate;
	private String passDate;
	private String payDate;
	/**
	 * A numeric code kept as given; this class applies no range or check.
	 */
	private int status;
	/**
	 * A flag outside the bill's figures; it defaults to false and changes only through setChecked.
	 */
	private boolean checked;
	/**
	 * Sums are doubles, so adding several bills can carry binary rounding; format them before
	 * showing.
	 */
	private double totalMoney;
	private double returnMoney;
	private double returnDebitMoeny;
	private double commission;
	private double commissionReturn;
	/**
	 * Stored as given; nothing here derives it from commission and totalMoney or checks them
	 * against each other.
	 */
	private double commissionRate;
	/**
	 * Counts of finished and returned orders; zero until set.
	 */
	private int finishOrderNum;
	private int returnOrderNum;

	public int getAccountId() {
		return accountId;
	}

	public String getAcountBeginDate() {
		return acountBeginDate;
	}

	public String getAcountEndDate() {
		return acountEndDate;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public boolean isChecked() {
		return checked;
	}

	public double getCommission() {
		return commission;
	}

	public double getCommissionRate() {
		return commissionRate;
	}

	public double getCommissionReturn() {
		return commissionReturn;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getFinishOrderNum() {
		return finishOrderNum;
	}

	public int getHotelId() {
		return hotelId;
	}

	public String getPassDate() {
		return passDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public double getReturnDebitMoeny() {
		return returnDebitMoeny;
	}

	public double getReturnMoney() {
		return returnMoney;
	}

	public int getReturnOrderNum() {
		return returnOrderNum;
	}

	public int getStatus() {
		return status;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setAcountBeginDate(String acountBeginDate) {
		this.acountBeginDate = acountBeginDate;
	}

	public void setAcountEndDate(String acountEndDate) {
		this.acountEndDate = acountEndDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}

	public void setCommissionRate(double commissionRate) {
		this.commissionRate = commissionRate;
	}

	public void setCommissionReturn(double commissionReturn) {
		this.commissionReturn = commissionReturn;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setFinishOrderNum(int finishOrderNum) {
		this.finishOrderNum = finishOrderNum;
	}

	public void setHotelId(int hotelId) {
		this.hotelId = hotelId;
	}

	public void setPassDate(String passDate) {
		this.passDate = passDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public void setReturnDebitMoeny(double returnDebitMoeny) {
		this.returnDebitMoeny = returnDebitMoeny;
	}

	public void setReturnMoney(double returnMoney) {
		this.returnMoney = returnMoney;
	}

	public void setReturnOrderNum(int returnOrderNum) {
		this.returnOrderNum = returnOrderNum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
}
