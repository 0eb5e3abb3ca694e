package com.cn.valrinia.hotel.business.entity;

/**
 * The server's reply envelope: state 200 means success, message explains a failure, body is the payload.
 */
public class D_BaseMessageModel {
	private int state;
	private String message;
	private Object body;

	/**
	 * The payload is untyped; the caller casts or converts it for each request.
	 */
	public Object getBody() {
		return body;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Anything other than 200 is a failure; read message then.
	 */
	public int getState() {
		return state;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setState(int state) {
		this.state = state;
	}
}
