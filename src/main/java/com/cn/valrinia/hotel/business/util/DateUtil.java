/*
 * Static date helpers for day differences, parsing datetime strings and building per-year lists of
 * months for room updates. parseCalendar and buildYearMonthList share the static dateTimeFormat,
 * while daysBetween and formatChineseDate each use their own date-only format.
 */
package com.cn.valrinia.hotel.business.util;

import android.text.TextUtils;

import com.cn.valrinia.hotel.business.entity.ChildUpdateRoom;
import com.cn.valrinia.hotel.business.entity.UpdateRoom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {
	/**
	 * A single shared "yyyy-MM-dd HH:mm:ss" formatter used by parseCalendar and
	 * buildYearMonthList.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static int daysBetween(String date1, String date2) {
		int days = 0;
		Date d1, d2;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The count is signed: a later date2 gives a positive number and an earlier one a
			// negative number; a date that fails to parse gives 0.
			d1 = sdf.parse(date1);
			d2 = sdf.parse(date2);

			Calendar e = Calendar.getInstance();
			e.setTime(d1);
			long t1 = e.getTimeInMillis();
			e.setTime(d2);
			long t2 = e.getTimeInMillis();

			// Rounded, so a day made 23 or 25 hours long by daylight saving still counts as one.
			days = (int) Math.round((t2 - t1) / (1000.0 * 3600 * 24));

		} catch (Exception e1) {

		}
		return days;
	}

	public static Calendar parseCalendar(String datetime) {
		Calendar calendar = null;
		try {
			calendar = Calendar.getInstance();
			// Returns null when the string does not match the full datetime pattern.
			calendar.setTime(dateTimeFormat.parse(datetime));
		} catch (ParseException e) {
			calendar = null;
		}
		return calendar;
	}

	public static List<UpdateRoom> buildYearMonthList(int count) {
		List<UpdateRoom> updateList = new ArrayList<UpdateRoom>();

		Calendar c = Calendar.getInstance();
		Calendar d = Calendar.getInstance();

		Date date = new Date(System.currentTimeMillis());
		d.setTime(date);

		// Entry i is the current date moved forward i years, with its year stored as a full
		// datetime string.
		for (int i = 0; i < count; i++) {
			UpdateRoom updateRoom = new UpdateRoom();
			c.setTime(date);
			c.add(Calendar.YEAR, i);
			updateRoom.setYear(dateTimeFormat.format(c.getTime()));

			Date yearStart = null;
			int months = 12;

			// Only the first entry falls in the current year, and its months run from the current
			// month to December, e.g. 12 - 4 = 8 months when the month index is 4. Later years
			// start on the first of January and list all 12 months, keeping the current time of
			// day.
			if (c.get(Calendar.YEAR) == d.get(Calendar.YEAR)) {
				months -= c.get(Calendar.MONTH);
			} else {
				c.set(c.get(Calendar.YEAR), 0, 1);
			}

			yearStart = c.getTime();
			List<ChildUpdateRoom> list = new ArrayList<ChildUpdateRoom>();
			for (int j = 0; j < months; j++) {
				ChildUpdateRoom childUpdateRoom = new ChildUpdateRoom();
				c.setTime(yearStart);
				// Adding months keeps the start day, which Calendar clamps in shorter months, so a
				// start on the 31st gives the 30th in a 30-day month.
				c.add(Calendar.MONTH, j);
				childUpdateRoom.setMonth(dateTimeFormat.format(c.getTime()));
				list.add(childUpdateRoom);
				// The same list object is set on every pass, so the room ends up holding all of
				// its months.
				updateRoom.setChildUpdateRoomList(list);
			}
			updateList.add(updateRoom);
		}

		return updateList;
	}

	public static String formatChineseDate(String datetime) {
		String result = "";
		if (!TextUtils.isEmpty(datetime)) {
			try {
				// Only the leading date part is read, and the result has no leading zeros: month
				// "03" and day "07" become "3月" and "7日". Empty input or a parse failure gives an
				// empty string.
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(datetime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				result = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
						+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
			} catch (ParseException ex) {

			}
		}
		return result;
	}
}
