/*
 * Checks the settlement tabs, a bill's figures, its application, its order lists and timeline, and
 * the statistics screen against the bills, orders and rooms records in server. Tests change those
 * records and then cause a refetch with a StringEvent or a pull. ordersOf turns a bill's stored
 * order numbers into the order records that the expected sums are computed from.
 */
package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cn.valrinia.hotel.business.activity.BillInforActivity;
import com.cn.valrinia.hotel.business.activity.ClearingInforActivity;
import com.cn.valrinia.hotel.business.activity.OrderMessageActivity;
import com.cn.valrinia.hotel.business.activity.OrderStatuActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.StatisticsInforActivity;

import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** Settlements and bills, statistics. */
public class MoneyTest extends AppTest {

	@Test
	public void settlementTabsFilterAndPage() {
		loggedIn();
		ClearingInforActivity screen = open(ClearingInforActivity.class);
		ListView[] tabs = new ListView[4];
		for (int i = 0; i < 4; i++) {
			tabs[i] = list(page(screen, R.id.clearing_info_vp, i), R.id.clearing_list_view);
		}
		// The first tab starts with a full page of ten and has one more bill to fetch.
		waitFor("the tabs", () -> count(tabs[0]) == 10 && count(tabs[1]) == 2 && count(tabs[2]) == 2
				&& count(tabs[3]) == 7);
		// Reaching row 9, the last of the first page, fetches the next page; reaching row 10 finds
		// nothing more, so only the end toast appears and the count stays at 11.
		row(tabs[0], 9);
		waitFor("the last bill", () -> count(tabs[0]) == 11);
		row(tabs[0], 10);
		waitFor("the end", () -> "没有结算数据了".equals(toast()));
		assertEquals(11, count(tabs[0]));
		row(tabs[1], 0).performClick();
		Intent bill = shadowOf(screen).getNextStartedActivity();
		assertEquals(BillInforActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals(101, bill.getIntExtra("account_id", 0));

		// Removing two stored bills and posting event 11 refetches the first tab: 11 - 2 = 9 rows.
		server.list("bills").subList(0, 2).clear();
		EventBus.getDefault().post(new StringEvent(String.valueOf(11)));
		waitFor("the reloaded bills", () -> count(tabs[0]) == 9);
	}

	@Test
	public void billShowsSumsAppliesAndOpensItsOrdersAndTimeline() {
		loggedIn();
		ClearingInforActivity tabs = open(ClearingInforActivity.class);
		ListView billed = list(page(tabs, R.id.clearing_info_vp, 1), R.id.clearing_list_view);
		ListView confirmed = list(page(tabs, R.id.clearing_info_vp, 2), R.id.clearing_list_view);
		waitFor("the tabs", () -> count(billed) == 2 && count(confirmed) == 2);

		BillInforActivity bill = open(BillInforActivity.class, new Intent().putExtra("account_id", 103));
		waitFor("the bill", () -> "103结算账单".equals(text(bill, R.id.account_string)));
		List<Map<String, Object>> done = ordersOf(103, "finishOrders");
		List<Map<String, Object>> back = ordersOf(103, "returnOrders");
		// Expected amount: finished prices plus what returned orders keep after refunds, less 8%
		// of each. For example, 1000 finished and 100 kept gives 1000 + 100 - 80 - 8 = 1012, shown
		// as ￥1012.00.
		double total = 0, debit = 0;
		for (Map<String, Object> order : done) {
			total += ((Number) order.get("price")).doubleValue();
		}
		for (Map<String, Object> order : back) {
			// A returned order keeps its price minus the returnMoney of its refund map.
			debit += ((Number) order.get("price")).doubleValue()
					- ((Number) ((Map<String, Object>) order.get("refund")).get("returnMoney")).doubleValue();
		}
		double receivable = total + debit - total * 0.08 - debit * 0.08;
		assertEquals(String.format("￥%.2f", receivable), text(bill, R.id.money_num));
		assertEquals(done.size() + "笔", text(bill, R.id.order_r_num));
		assertEquals(back.size() + "笔", text(bill, R.id.order_exit_num));
		// Bill 103 offers no submit button; bill 101 below does, until it has applied.
		assertEquals(View.GONE, bill.findViewById(R.id.submit_btn).getVisibility());

		BillInforActivity open = open(BillInforActivity.class, new Intent().putExtra("account_id", 101));
		waitFor("the bill", () -> "101结算账单".equals(text(open, R.id.account_string)));
		click(open, R.id.submit_btn);
		waitFor("the application", () -> "申请结算成功".equals(toast()));
		assertEquals(View.GONE, open.findViewById(R.id.submit_btn).getVisibility());
		// Applying marks the stored bill checked and moves it from the second tab to the third, 2
		// to 1 and 2 to 3.
		assertEquals(true, server.find("bills", "accountId", 101).get("checked"));
		waitFor("the tabs to reload", () -> count(billed) == 1 && count(confirmed) == 3);

		click(open, R.id.settlement_btn);
		OrderStatuActivity timeline = next(open, OrderStatuActivity.class);
		assertEquals("已确认", text(timeline, R.id.order_status));
		RecyclerView steps = (RecyclerView) timeline.findViewById(R.id.order_status_list);
		assertEquals(4, steps.getAdapter().getCount());

		// Repeats the first order number until the stored list holds 12, so the bill's completed
		// orders span two pages of ten; the list is changed in place, so the next fetch sees it.
		List<Object> finished = (List<Object>) server.find("bills", "accountId", 101).get("finishOrders");
		while (finished.size() < 12) {
			finished.add(finished.get(0));
		}
		click(open, R.id.order_r_exit_info_btn);
		OrderMessageActivity orders = next(open, OrderMessageActivity.class);
		ListView completed = list(page(orders, R.id.order_message_vp, 0), R.id.clearing_list_view);
		ListView refunded = list(page(orders, R.id.order_message_vp, 1), R.id.clearing_list_view);
		waitFor("the bill's orders", () -> count(completed) == 10
				&& count(refunded) == ordersOf(101, "returnOrders").size());
		row(completed, 9);
		waitFor("the last orders", () -> count(completed) == 12);
		row(completed, 11);
		waitFor("the end", () -> "没有订单信息数据了".equals(toast()));
		assertEquals(12, count(completed));
		// The pager stands on index 1, the refunded orders page.
		assertEquals(1, ((android.support.v4.view.ViewPager) orders.findViewById(R.id.order_message_vp)).getCurrentItem());
	}

	/**
	 * Finds the bill by accountId and maps each order number under kind to its order record;
	 * repeated numbers give repeated records, and a missing bill throws NullPointerException.
	 */
	private List<Map<String, Object>> ordersOf(int bill, String kind) {
		List<Map<String, Object>> orders = new java.util.ArrayList<Map<String, Object>>();
		for (Object number : (List<?>) server.find("bills", "accountId", bill).get(kind)) {
			orders.add(server.find("orders", "orderNum", number));
		}
		return orders;
	}

	@Test
	public void statisticsCountRoomsAndOrders() {
		loggedIn();
		StatisticsInforActivity screen = open(StatisticsInforActivity.class);
		waitFor("the figures", () -> "7".equals(text(screen, R.id.room_r_num)));
		assertEquals("3", text(screen, R.id.room_n_num));
		assertEquals("2", text(screen, R.id.room_x_num));
		assertEquals("41", text(screen, R.id.order_r_num));
		assertEquals("4", text(screen, R.id.order_n_num));
		assertEquals("10", text(screen, R.id.order_x_num));

		// Setting YJ1001 to state 3 and room 8 to status 1, then pulling, raises one room figure
		// and one order figure by one: 7 to 8 and 4 to 5.
		server.find("orders", "orderNum", "YJ1001").put("orderState", 3);
		server.find("rooms", "id", 8).put("status", 1);
		pull(screen.findViewById(R.id.statistics_refresh_layout));
		waitFor("the new figures", () -> "8".equals(text(screen, R.id.room_r_num)) && "5".equals(text(screen, R.id.order_n_num)));
	}
}
