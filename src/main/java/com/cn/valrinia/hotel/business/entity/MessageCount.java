/*
 * Pairs two independent int counters, one for order messages and one for system messages. Both
 * start at 0, and nothing here sums or limits them.
 */
package com.cn.valrinia.hotel.business.entity;

public class MessageCount {
	private int orderMessageCount;
	private int systemMessageCount;

	public int getOrderMessageCount() {
		return orderMessageCount;
	}

	public int getSystemMessageCount() {
		return systemMessageCount;
	}

	public void setOrderMessageCount(int orderMessageCount) {
		this.orderMessageCount = orderMessageCount;
	}

	public void setSystemMessageCount(int systemMessageCount) {
		this.systemMessageCount = systemMessageCount;
	}
}
