/*
 * Covers the room list tabs, monthly and daily prices, room status paging and closed days, plus
 * the month grids that CalendarHelper builds. Screens are checked against the rooms, prices and
 * closedDays records in server. Grid helpers find cells by the DateEntity each carries and match
 * only the grid's own-month days, because leading and trailing days of neighbouring months share
 * day numbers. A room with status 1 lists under the second tab (已发布) and one with status 0 under
 * the third; events 8 and 9 refetch those two tabs.
 */
package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.DayPriceActivity;
import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.EditRoomActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.RoomListActivity;
import com.cn.valrinia.hotel.business.activity.RoomStatusActivity;
import com.cn.valrinia.hotel.business.activity.SetRoomStatuActivity;
import com.cn.valrinia.hotel.business.activity.UpateRoomPlaceActivity;
import com.cn.valrinia.hotel.business.entity.DateEntity;
import com.cn.valrinia.hotel.business.entity.RoomListEntity;
import com.cn.valrinia.hotel.business.util.CalendarHelper;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Room lists, monthly prices, daily prices, room status and closed dates. */
public class RoomsTest extends AppTest {

	@Test
	public void roomTabsListPageReloadAndOpenRooms() {
		loggedIn();
		RoomListActivity screen = open(RoomListActivity.class);
		ListView[] tabs = new ListView[4];
		for (int i = 0; i < 4; i++) {
			tabs[i] = list(page(screen, R.id.room_list_vp, i), R.id.clearing_list_view);
		}
		// The first tab starts with one page of ten, and reaching row 9 fetches the remaining two.
		waitFor("the tabs", () -> count(tabs[0]) == 10 && count(tabs[1]) == 7 && count(tabs[2]) == 3
				&& count(tabs[3]) == 2);
		row(tabs[0], 9);
		waitFor("the next page", () -> count(tabs[0]) == 12);
		View first = row(tabs[1], 0);
		assertEquals("大床房", ((TextView) first.findViewById(R.id.room_type_name)).getText().toString());
		assertEquals("床型信息:大床1.8米(1张)", ((TextView) first.findViewById(R.id.room_status_infor)).getText().toString());
		assertEquals("已发布", ((TextView) first.findViewById(R.id.room_status)).getText().toString());

		server.find("rooms", "id", 8).put("status", 1);
		EventBus.getDefault().post(new StringEvent(String.valueOf(8)));
		EventBus.getDefault().post(new StringEvent("9"));
		waitFor("the tabs to reload", () -> count(tabs[1]) == 8 && count(tabs[2]) == 2);

		// A row click passes the whole room object, while the update button passes only its id, as
		// a string extra.
		row(tabs[1], 0).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(EditRoomActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, ((RoomListEntity) edit.getSerializableExtra("roomlist_object")).getRid());
		row(tabs[1], 0).findViewById(R.id.room_update_btn).performClick();
		Intent prices = shadowOf(screen).getNextStartedActivity();
		assertEquals(UpateRoomPlaceActivity.class.getName(), prices.getComponent().getClassName());
		assertEquals("1", prices.getStringExtra("room_id"));

		// Setting every status 0 to 1 leaves nothing for the third tab once event 9 refetches it.
		server.list("rooms").forEach(room -> room.computeIfPresent("status", (key, status) -> status.equals(0) ? 1 : status));
		EventBus.getDefault().post(new StringEvent("9"));
		waitFor("the emptied tab", () -> count(tabs[2]) == 0);
	}

	@Test
	public void monthGridsLeadWithTheDaysOfThePreviousMonth() {
		int next = LocalDate.now().getYear() + 1;
		CalendarHelper calendar = new CalendarHelper(HotelBusinessApplication.getInstance());
		// For March the last leading day is the last of February, whose length LocalDate gives for
		// that year; for January it is December 31 of the year before.
		DateEntity beforeMarch = lastLeadingDay(calendar.buildMonthDates(next, 3));
		assertEquals(LocalDate.of(next, 2, 1).lengthOfMonth(), beforeMarch.day);
		assertEquals(2, beforeMarch.month);
		assertEquals(next, beforeMarch.year);
		DateEntity beforeJanuary = lastLeadingDay(calendar.buildMonthDates(next, 1));
		assertEquals(31, beforeJanuary.day);
		assertEquals(12, beforeJanuary.month);
		assertEquals(next - 1, beforeJanuary.year);
	}

	/**
	 * Returns the entry just before the first own-month date. At least one leading day is needed:
	 * if the grid starts on the month's first day, first stays 0 and get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static DateEntity lastLeadingDay(List<DateEntity> dates) {
		int first = 0;
		while (!dates.get(first).isSelfMonthDate) {
			first++;
		}
		return dates.get(first - 1);
	}

	@Test
	public void monthPriceIsCheckedAndKeptThenOpensDayPrices() {
		loggedIn();
		UpateRoomPlaceActivity screen = open(UpateRoomPlaceActivity.class, new Intent().putExtra("room_id", "3"));
		ExpandableListView months = (ExpandableListView) screen.findViewById(R.id.update_room_list);
		waitFor("the months", () -> months.getChildCount() > 1);
		// Child 1 is the current month's row, as the stored price read below for today's year and
		// month shows.
		View month = months.getChildAt(1);
		TextView price = (TextView) month.findViewById(R.id.child_edit);
		// Daily prices stay locked until the month has a price; saving rejects an empty price,
		// then zero, before sending.
		month.findViewById(R.id.adjustment_btn_text).performClick();
		assertEquals("必须设置每月房价,才可设置每日房价", toast());
		price.setText("");
		month.findViewById(R.id.save_btn_text).performClick();
		assertEquals("每月房价不能为空", toast());
		price.setText("0");
		month.findViewById(R.id.save_btn_text).performClick();
		assertEquals("每月房价不能为0", toast());
		price.setText("288");
		month.findViewById(R.id.save_btn_text).performClick();
		waitFor("the saved price", () -> "每月房价设置成功".equals(toast()));
		LocalDate today = LocalDate.now();
		assertEquals(288, monthPrice(3, today.getYear(), today.getMonthValue()));

		// Once saved, the daily price button opens the day screen with the price and room id as
		// string extras.
		month.findViewById(R.id.adjustment_btn_text).performClick();
		Intent days = shadowOf(screen).getNextStartedActivity();
		assertEquals(DayPriceActivity.class.getName(), days.getComponent().getClassName());
		assertEquals("288", days.getStringExtra("current_price"));
		assertEquals("3", days.getStringExtra("current_roomid"));

		UpateRoomPlaceActivity again = open(UpateRoomPlaceActivity.class, new Intent().putExtra("room_id", "3"));
		ExpandableListView reloaded = (ExpandableListView) again.findViewById(R.id.update_room_list);
		waitFor("the kept price", () -> reloaded.getChildCount() > 1
				&& "288".equals(((TextView) reloaded.getChildAt(1).findViewById(R.id.child_edit)).getText().toString()));
	}

	/**
	 * Day 0 marks a whole-month price, apart from per-day records; returns -1 when none matches.
	 * The equals calls compare boxed values, so records must hold Integer to match.
	 */
	private int monthPrice(int room, int year, int month) {
		for (Map<String, Object> price : server.list("prices")) {
			if (price.get("roomId").equals(room) && price.get("year").equals(year) && price.get("month").equals(month)
					&& price.get("day").equals(0)) {
				return (Integer) price.get("price");
			}
		}
		return -1;
	}

	@Test
	public void dayPriceSetInTheDialogIsKept() {
		loggedIn();
		LocalDate today = LocalDate.now();
		// The day screen takes its month from current_date, here the first of the current month;
		// days without their own price show current_price.
		Intent intent = new Intent().putExtra("current_date", today.withDayOfMonth(1) + " 00:00:00")
				.putExtra("current_price", "199").putExtra("current_roomid", "1");
		DayPriceActivity screen = open(DayPriceActivity.class, intent);
		GridView grid = (GridView) screen.findViewById(R.id.calendar_gridview);
		// Every month has a day 28, so once its cell exists the month is laid out.
		waitFor("the month", () -> cell(grid, 28) >= 0);
		click(screen, R.id.custom_btn);
		assertEquals("未修改房价,无法提交", toast());
		// Day 15 shows its own stored price, while day 20 falls back to the month's 199.
		assertEquals("￥259", cellPrice(grid, 15));
		assertEquals("￥199", cellPrice(grid, 20));

		int position = cell(grid, 20);
		// The child index doubles as the adapter position, which holds while the grid starts at
		// its first item.
		grid.performItemClick(grid.getChildAt(position), position, position);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.day_price)).setText("300");
		// Confirming the dialog changes the cell at once; the price is stored only after
		// submitting.
		choose("确认");
		assertEquals("￥300", cellPrice(grid, 20));
		click(screen, R.id.custom_btn);
		waitFor("the saved prices", () -> "每日房价设置成功".equals(toast()));

		DayPriceActivity again = open(DayPriceActivity.class, intent);
		GridView reloaded = (GridView) again.findViewById(R.id.calendar_gridview);
		waitFor("the kept price", () -> cell(reloaded, 28) >= 0 && "￥300".equals(cellPrice(reloaded, 20)));
	}

	/**
	 * Searches laid-out children by their DateEntity tags and returns the child index, or -1 while
	 * that day has no cell.
	 */
	private static int cell(GridView grid, int day) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			DateEntity date = (DateEntity) grid.getChildAt(i).getTag();
			if (date.isSelfMonthDate && date.day == day) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Needs a cell for the day: with -1, getChildAt returns null and this throws
	 * NullPointerException.
	 */
	private static String cellPrice(GridView grid, int day) {
		return ((TextView) grid.getChildAt(cell(grid, day)).findViewById(R.id.calendar_item_tv_price)).getText().toString();
	}

	@Test
	public void statusListPagesAndOpensClosedDates() {
		loggedIn();
		RoomStatusActivity screen = open(RoomStatusActivity.class);
		ListView rooms = list(screen.getWindow().getDecorView(), R.id.room_status_list_view);
		waitFor("the rooms", () -> count(rooms) == 10);
		row(rooms, 9);
		waitFor("the next page", () -> count(rooms) == 12);
		row(rooms, 0).findViewById(R.id.room_update_btn).performClick();
		Intent status = shadowOf(screen).getNextStartedActivity();
		assertEquals(SetRoomStatuActivity.class.getName(), status.getComponent().getClassName());
		// The status screen gets the room id as an int extra, unlike the string id the price
		// screen gets.
		assertEquals(1, status.getIntExtra("room_id", 0));
	}

	@Test
	public void closedDaysAreToggledAndKept() {
		loggedIn();
		LocalDate today = LocalDate.now();
		SetRoomStatuActivity screen = open(SetRoomStatuActivity.class, new Intent().putExtra("room_id", 1));
		GridView grid = (GridView) screen.findViewById(R.id.asset_grid);
		waitFor("the months", () -> grid.getAdapter() != null);
		// A DateEntity status of false marks a closed day; room 1 starts with the days 3 and 4
		// days from today closed.
		assertEquals(closed(today.plusDays(3), today.plusDays(4)), closedOnScreen(grid.getAdapter()));
		click(screen, R.id.custom_btn);
		assertEquals("未修改房态,无法提交", toast());

		// A tap on an open day closes it, and the later tap on a closed day reopens it; nothing
		// reaches server until submit.
		tap(grid, today.plusDays(6));
		tap(grid, today.plusDays(7));
		click(screen, R.id.custom_btn);
		waitFor("the saved days", () -> "每日房态设置成功".equals(toast()));
		Set<String> four = closed(today.plusDays(3), today.plusDays(4), today.plusDays(6), today.plusDays(7));
		assertEquals(four, closedOnServer(1));

		SetRoomStatuActivity again = open(SetRoomStatuActivity.class, new Intent().putExtra("room_id", 1));
		GridView reloaded = (GridView) again.findViewById(R.id.asset_grid);
		waitFor("the months", () -> reloaded.getAdapter() != null);
		assertEquals(four, closedOnScreen(reloaded.getAdapter()));
		tap(reloaded, today.plusDays(3));
		click(again, R.id.custom_btn);
		waitFor("the saved days", () -> "每日房态设置成功".equals(toast()) && closedOnServer(1).size() == 3);
		assertEquals(closed(today.plusDays(4), today.plusDays(6), today.plusDays(7)), closedOnServer(1));
	}

	/**
	 * Uses LocalDate's ISO text, which the assertions compare with the date strings in closedDays.
	 */
	private static Set<String> closed(LocalDate... days) {
		Set<String> set = new HashSet<String>();
		for (LocalDate day : days) {
			set.add(day.toString());
		}
		return set;
	}

	/**
	 * Skips null items and days outside the grid's own months.
	 */
	private static Set<String> closedOnScreen(ListAdapter cells) {
		Set<String> set = new HashSet<String>();
		for (int i = 0; i < cells.getCount(); i++) {
			DateEntity date = (DateEntity) cells.getItem(i);
			if (date != null && date.isSelfMonthDate && !date.status) {
				set.add(LocalDate.of(date.year, date.month, date.day).toString());
			}
		}
		return set;
	}

	private Set<String> closedOnServer(int room) {
		Set<String> set = new HashSet<String>();
		for (Map<String, Object> day : server.list("closedDays")) {
			if (day.get("roomId").equals(room)) {
				set.add((String) day.get("date"));
			}
		}
		return set;
	}

	/**
	 * Walks adapter items rather than laid-out children, so any day the adapter holds can be
	 * tapped; performItemClick gets a null view and the adapter position, and AssertionError names
	 * a day with no own-month cell.
	 */
	private static void tap(GridView grid, LocalDate day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			DateEntity date = (DateEntity) grid.getAdapter().getItem(i);
			if (date != null && date.isSelfMonthDate && date.year == day.getYear()
					&& date.month == day.getMonthValue() && date.day == day.getDayOfMonth()) {
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no cell for " + day);
	}
}
