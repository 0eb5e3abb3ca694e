/*
 * Keeps the listener, start time and 24-hour flag given to newInstance. onCreateDialog builds a
 * plain AlertDialog around a RadialPickerLayout each time. The title has to be set before the
 * dialog is created to show up.
 */
package com.cn.valrinia.hotel.business.library.materialdaterangepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A dialog that picks a time of day; its title is the first tab indicator. OK hands the hour and
 * minute to the listener.
 */
public class TimePickerDialog extends DialogFragment {

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int hourOfDayEnd,
				int minuteEnd);
	}

	/**
	 * Set only through newInstance; a dialog made with the bare constructor has a null listener
	 * and a start time of 0:00.
	 */
	private OnTimeSetListener listener;
	private int hourOfDay;
	private int minute;
	private boolean is24HourMode;
	/**
	 * Null until setTabIndicators is called, and a null title shows no title.
	 */
	private String startTitle;

	public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay,
			int minute, boolean is24HourMode, int hourOfDayEnd) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.listener = listener;
		dialog.hourOfDay = hourOfDay;
		dialog.minute = minute;
		dialog.is24HourMode = is24HourMode;
		return dialog;
	}

	public void setTabIndicators(String startTitle, String endTitle) {
		this.startTitle = startTitle;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Made anew on each creation, starting from the stored hour and minute rather than from an
		// earlier pick.
		final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
		picker.setIs24HourView(is24HourMode);
		picker.setCurrentHour(hourOfDay);
		picker.setCurrentMinute(minute);
		// The cancel button has a null listener, so it only closes the dialog.
		return new AlertDialog.Builder(getActivity()).setTitle(startTitle).setView(picker)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reads the picker when OK is pressed, so the listener gets the values the
						// user set.
						listener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute(), 0, 0);
					}
				}).create();
	}
}
