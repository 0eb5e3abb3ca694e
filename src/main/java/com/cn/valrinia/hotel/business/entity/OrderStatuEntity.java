/*
 * Holds four order-related dates (check, pay, submit, trade) as unparsed strings. Nothing here
 * orders or validates them, and any date never set reads null.
 */
package com.cn.valrinia.hotel.business.entity;

public class OrderStatuEntity {

	private String checkDate;
	private String payDate;
	private String submitDate;
	private String tradeDate;

	public String getCheckDate() {
		return checkDate;
	}

	public String getPayDate() {
		return payDate;
	}

	public String getSubmitDate() {
		return submitDate;
	}

	public String getTradeDate() {
		return tradeDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}

	public void setSubmitDate(String submitDate) {
		this.submitDate = submitDate;
	}

	public void setTradeDate(String tradeDate) {
		this.tradeDate = tradeDate;
	}
}
