/*
 * Immutable string value posted on the EventBus to signal subscribers.
 */
package com.cn.valrinia.hotel.business.util;

public class StringEvent {

	private String value;
	
	public StringEvent(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
