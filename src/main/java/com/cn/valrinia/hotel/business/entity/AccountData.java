package com.cn.valrinia.hotel.business.entity;

/**
 * One bill in a settlement list: its id, amount, status (2 = paid) and whether it was applied for.
 */
public class AccountData {
	private int accountId;
	/**
	 * The amount is a double, so it carries binary rounding; format it before display.
	 */
	private double monmey;
	/**
	 * Only 2 is given a meaning (paid).
	 */
	private int status;
	private boolean checked;

	public int getAccountId() {
		return accountId;
	}

	public boolean isChecked() {
		return checked;
	}

	public double getMonmey() {
		return monmey;
	}

	public int getStatus() {
		return status;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setMonmey(double monmey) {
		this.monmey = monmey;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
