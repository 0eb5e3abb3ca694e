package com.cn.valrinia.hotel.business.library.photopicker;

/**
 * Whether the picker takes one photo or several.
 */
public enum SelectModel {
	/**
	 * SINGLE lets the picker return one photo, MULTI several.
	 */
	SINGLE, MULTI
}
