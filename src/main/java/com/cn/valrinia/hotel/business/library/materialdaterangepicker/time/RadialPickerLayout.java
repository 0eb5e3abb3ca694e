package com.cn.valrinia.hotel.business.library.materialdaterangepicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * The time picker shown in a TimePickerDialog, handed to its listener.
 */
public class RadialPickerLayout extends TimePicker {
	/**
	 * Only the context constructor exists, so this view cannot be inflated from XML.
	 */
	public RadialPickerLayout(Context context) {
		super(context);
	}
}
