package com.cn.valrinia.hotel.business.entity;

import java.io.Serializable;

/**
 * A dictionary entry: a facility or a bed type.
 */
public class Dictionary implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Compared by value when a form checks whether anything changed. */
	@Override
	public String toString() {
		// Entries with the same id and title give the same string. Changing this format changes
		// which forms count as edited.
		return id + ":" + title;
	}
}
