/*
 * Pairs a system user's int id with a name. A new instance reads id 0 and name null until the
 * setters are called.
 */
package com.cn.valrinia.hotel.business.entity;

public class UserEntity {
	private int sysUserId;
	private String sysUserName;

	public int getSysUserId() {
		return sysUserId;
	}

	public String getSysUserName() {
		return sysUserName;
	}

	public void setSysUserId(int sysUserId) {
		this.sysUserId = sysUserId;
	}

	public void setSysUserName(String sysUserName) {
		this.sysUserName = sysUserName;
	}
}
