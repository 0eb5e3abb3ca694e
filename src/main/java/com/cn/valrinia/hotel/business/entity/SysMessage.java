/*
 * Holds six text fields as a plain bean, each with a getter and setter; all stay null until set.
 */
package com.cn.valrinia.hotel.business.entity;

/**
 * A booking or system message as the server sends it and the local store keeps it.
 */
public class SysMessage {
	/**
	 * Ids are kept as strings, not numbers, so they compare with equals and keep any leading
	 * zeros.
	 */
	private String hid;
	private String orderid;
	private String content;
	private String title;
	/**
	 * The time stamp and url are plain text; nothing here parses or checks them.
	 */
	private String dateTime;
	private String url;

	public String getContent() {
		return content;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getHid() {
		return hid;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
