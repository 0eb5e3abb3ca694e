/*
 * Exercises the order list tabs, counter lists, order detail and search screens against the orders
 * records in server, plus DateUtil.daysBetween. Stored orderState values match what rows show: 2
 * is 待确定, 3 is 待入住, 5 is 已完成, 7 is 已取消(退款中), and both 7 and 9 list under the refunds tab.
 * Confirming with 有房 moves 2 to 3, 无房 moves 2 to 7, and a check-in moves an order waiting for
 * arrival to 5.
 */
package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.OrderAllListActivity;
import com.cn.valrinia.hotel.business.activity.OrderInforActivity;
import com.cn.valrinia.hotel.business.activity.OrderListActivity;
import com.cn.valrinia.hotel.business.activity.OrderRefundInfoActivity;
import com.cn.valrinia.hotel.business.activity.OrderStatuActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.SearchInfoActivity;
import com.cn.valrinia.hotel.business.util.DateUtil;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** Order tabs, counter lists, order detail, search. */
public class OrdersTest extends AppTest {

	/**
	 * Reads through Number, so the check works whatever numeric type the record holds.
	 */
	private int state(String order) {
		return ((Number) server.find("orders", "orderNum", order).get("orderState")).intValue();
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsListPageAndConfirmWithRoom() {
		loggedIn();
		OrderListActivity screen = open(OrderListActivity.class);
		ListView all = list(page(screen, R.id.order_list_vp, 0), R.id.clearing_list_view);
		ListView toConfirm = list(page(screen, R.id.order_list_vp, 1), R.id.clearing_list_view);
		ListView awaiting = list(page(screen, R.id.order_list_vp, 2), R.id.clearing_list_view);
		// All starts with one page of ten; the awaiting-confirmation and awaiting-check-in tabs
		// show four orders each.
		waitFor("the tabs", () -> count(all) == 10 && count(toConfirm) == 4 && count(awaiting) == 4);
		row(all, 9);
		waitFor("the next page", () -> count(all) == 20);

		// The first awaiting-confirmation row is YJ1004. Confirming it with 有房 drops it from this
		// tab at once, while the check-in tab's growth is waited for.
		View first = row(toConfirm, 0);
		assertEquals("待确定", rowText(first, R.id.refund_time_text));
		first.findViewById(R.id.order_status_btn).performClick();
		choose("有房");
		waitFor("the confirmation", () -> "订单操作成功".equals(toast()));
		assertEquals(3, state("YJ1004"));
		assertEquals(3, count(toConfirm));
		waitFor("等待入住 to reload", () -> count(awaiting) == 5);

		// The new first row is YJ1003, and a row click passes the order number as the result
		// extra.
		row(toConfirm, 0).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(OrderInforActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("YJ1003", detail.getStringExtra("result"));
	}

	@Test
	public void pagingStopsAtAnEmptyPage() {
		loggedIn();
		OrderListActivity screen = open(OrderListActivity.class);
		ListView all = list(page(screen, R.id.order_list_vp, 0), R.id.clearing_list_view);
		waitFor("the first page", () -> count(all) == 10);
		// Each pass reaches the last loaded row and waits for the count to grow, so four more
		// pages load, after which every stored order is listed.
		for (int i = 1; i <= 4; i++) {
			int rows = count(all);
			row(all, rows - 1);
			waitFor("the next page", () -> count(all) > rows);
		}
		assertEquals(server.list("orders").size(), count(all));
		row(all, count(all) - 1);
		waitFor("the end", () -> "没有订单数据了".equals(toast()));
		// Toasts are reset so that the null below shows that reaching the end again gives no
		// second toast.
		ShadowToast.reset();
		row(all, 0);
		row(all, count(all) - 1);
		assertEquals(null, toast());

		ListView refunds = list(page(screen, R.id.order_list_vp, 4), R.id.clearing_list_view);
		waitFor("the refunds", () -> count(refunds) > 0);
		// Turning refund states 7 and 9 into 5 and posting event 4 empties the refunds tab at
		// index 4. Turning 5 into 9 and posting event 3 then empties the completed tab at index 3.
		server.list("orders").forEach(order -> order.computeIfPresent("orderState",
				(key, state) -> state.equals(7) || state.equals(9) ? 5 : state));
		EventBus.getDefault().post(new StringEvent(String.valueOf(4)));
		waitFor("the emptied tab", () -> count(refunds) == 0);
		ListView completed = list(page(screen, R.id.order_list_vp, 3), R.id.clearing_list_view);
		server.list("orders").forEach(order -> order.computeIfPresent("orderState", (key, state) -> state.equals(5) ? 9 : state));
		EventBus.getDefault().post(new StringEvent(String.valueOf(3)));
		waitFor("the emptied completed tab", () -> count(completed) == 0);
	}

	@Test
	public void nightsAreCountedAcrossADaylightSavingChange() {
		// The default zone is shared by the whole JVM, so it is restored in finally.
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			// In this zone the first span holds the spring-forward change and the second the
			// fall-back change, so they last 47 and 49 hours, yet each must count as two nights.
			assertEquals(2, DateUtil.daysBetween("2026-03-07", "2026-03-09"));
			assertEquals(2, DateUtil.daysBetween("2026-10-31", "2026-11-02"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void counterListsShowTodaysOrdersAndCheckIn() {
		loggedIn();
		// Parallel arrays hold a list type and the rows expected for it; expected is copied into a
		// local so the lambda can capture it.
		int[] types = { 1, 5, 6 };
		int[] rows = { 4, 2, 2 };
		OrderAllListActivity screen = null;
		for (int i = 0; i < types.length; i++) {
			screen = open(OrderAllListActivity.class, new Intent().putExtra("orderlist_type", types[i]));
			ListView orders = list(screen.getWindow().getDecorView(), R.id.order_list_view);
			int expected = rows[i];
			waitFor("the list", () -> count(orders) == expected);
		}
		screen = open(OrderAllListActivity.class, new Intent().putExtra("orderlist_type", 5));
		ListView today = list(screen.getWindow().getDecorView(), R.id.order_list_view);
		waitFor("today's check-ins", () -> count(today) == 2);
		// Row 1 is YJ1005. Checking it in removes it at once, and event 6 makes the list fetch
		// again and show two rows.
		View arriving = row(today, 1);
		assertEquals("待入住", rowText(arriving, R.id.refund_time_text));
		arriving.findViewById(R.id.order_status_btn).performClick();
		choose("确认");
		waitFor("the check-in", () -> "办理操作成功".equals(toast()));
		assertEquals(5, state("YJ1005"));
		assertEquals(1, count(today));
		EventBus.getDefault().post(new StringEvent(String.valueOf(6)));
		waitFor("the reloaded list", () -> count(today) == 2);
	}

	@Test
	public void detailConfirmsWithoutRoomAndShowsRefund() {
		loggedIn();
		OrderInforActivity detail = open(OrderInforActivity.class, new Intent().putExtra("result", "YJ1002"));
		waitFor("the order", () -> "待确定".equals(text(detail, R.id.refund_time_text)));
		click(detail, R.id.message_status_btn);
		// Cancelling the dialog without a choice must leave YJ1002 in state 2.
		ShadowDialog.getLatestDialog().cancel();
		waitFor("nothing", () -> true);
		assertEquals(2, state("YJ1002"));
		click(detail, R.id.message_status_btn);
		// Refusing with 無房 closes the screen and sets state 7. Reopened, the order shows a refund
		// of 229.0 with no deduction, and the same button now opens the refund details.
		choose("无房");
		waitFor("the refusal", () -> detail.isFinishing());
		assertEquals("订单操作成功", toast());
		assertEquals(7, state("YJ1002"));

		OrderInforActivity again = open(OrderInforActivity.class, new Intent().putExtra("result", "YJ1002"));
		waitFor("the refund state", () -> "已取消(退款中)".equals(text(again, R.id.refund_time_text)));
		assertEquals("退款￥229.0,扣款￥0.0", text(again, R.id.message_text));
		click(again, R.id.message_status_btn);
		OrderRefundInfoActivity refund = next(again, OrderRefundInfoActivity.class);
		waitFor("the refund", () -> "￥229.0".equals(text(refund, R.id.order_refund)));
		assertEquals("YJ1002", text(refund, R.id.order_num));
		assertEquals("￥0.0", text(refund, R.id.order_debit));
	}

	@Test
	public void detailChecksInAndShowsTimeline() {
		loggedIn();
		OrderInforActivity detail = open(OrderInforActivity.class, new Intent().putExtra("result", "YJ1005"));
		waitFor("the order", () -> "待入住".equals(text(detail, R.id.refund_time_text)));
		// Checking in closes the screen. Reopened as completed, its action area is hidden and its
		// timeline has four steps, the first being 交易完成.
		click(detail, R.id.message_status_btn);
		choose("确认");
		waitFor("the check-in", () -> detail.isFinishing());
		assertEquals(5, state("YJ1005"));

		OrderInforActivity done = open(OrderInforActivity.class, new Intent().putExtra("result", "YJ1005"));
		waitFor("the completed order", () -> "已完成".equals(text(done, R.id.refund_time_text)));
		assertEquals(View.GONE, done.findViewById(R.id.message_layout).getVisibility());
		click(done, R.id.order_statu_btn);
		OrderStatuActivity timeline = next(done, OrderStatuActivity.class);
		assertEquals("已入住(已完成)", text(timeline, R.id.order_status));
		RecyclerView steps = (RecyclerView) timeline.findViewById(R.id.order_status_list);
		waitFor("the timeline", () -> steps.getAdapter() != null && steps.getChildCount() > 0);
		assertEquals(4, steps.getAdapter().getCount());
		assertEquals("交易完成", rowText(steps.getChildAt(0), R.id.refund_time_text));
		assertTrue(rowText(steps.getChildAt(0), R.id.order_status_time).length() > 0);
	}

	@Test
	public void confirmingAnOrderNoLongerWaitingShowsTheServersMessage() {
		loggedIn();
		OrderInforActivity detail = open(OrderInforActivity.class, new Intent().putExtra("result", "YJ1003"));
		waitFor("the order", () -> "待确定".equals(text(detail, R.id.refund_time_text)));
		// The stored state changes behind the open screen, so the server refuses the confirm, its
		// message is toasted and the screen stays open.
		server.find("orders", "orderNum", "YJ1003").put("orderState", 3);
		click(detail, R.id.message_status_btn);
		choose("有房");
		waitFor("the refusal", () -> "该订单不是待确认订单".equals(toast()));
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void searchFindsOrdersAndKeepsHistory() {
		loggedIn();
		SearchInfoActivity search = open(SearchInfoActivity.class);
		// An empty search only toasts the hint and starts an animation on the search layout.
		click(search, R.id.searchButton);
		assertEquals(search.getString(R.string.search_edit_hint), toast());
		assertNotNull(search.findViewById(R.id.searchLayout).getAnimation());

		ListView results = (ListView) search.findViewById(R.id.search_list_view);
		type(search, R.id.et_wifi_ssid, "YJ1003");
		click(search, R.id.searchButton);
		// Search matches an order number or a guest name, each here giving one row.
		waitFor("the order by number", () -> results.getChildCount() == 1
				&& "家庭套房".equals(rowText(results.getChildAt(0), R.id.room_type)));
		type(search, R.id.et_wifi_ssid, "徐强");
		click(search, R.id.searchButton);
		waitFor("the order by name", () -> results.getChildCount() == 1
				&& "大床房".equals(rowText(results.getChildAt(0), R.id.room_type)));
		type(search, R.id.et_wifi_ssid, "YJ1004");
		click(search, R.id.searchButton);
		waitFor("the order to confirm", () -> results.getChildCount() == 1
				&& "待确定".equals(rowText(results.getChildAt(0), R.id.refund_time_text)));
		// Confirming from a result row updates that row in place to 待入住 with the 办理入住 action.
		results.getChildAt(0).findViewById(R.id.order_status_btn).performClick();
		choose("有房");
		waitFor("the confirmation", () -> "订单操作成功".equals(toast()));
		assertEquals(3, state("YJ1004"));
		waitFor("the row awaiting check-in", () -> "待入住".equals(rowText(results.getChildAt(0), R.id.refund_time_text))
				&& "办理入住".equals(rowText(results.getChildAt(0), R.id.order_status_btn_text)));
		type(search, R.id.et_wifi_ssid, "无此人");
		click(search, R.id.searchButton);
		waitFor("no match", () -> search.getString(R.string.no_search_data_hint).equals(text(search, R.id.noDateHint)));

		// A new screen lists the four non-empty terms as history, with the first term searched in
		// row 0; clearing it hides the clear button and shows the no-history hint.
		SearchInfoActivity again = open(SearchInfoActivity.class);
		ListView history = (ListView) again.findViewById(R.id.search_list_view);
		waitFor("the history", () -> history.getChildCount() == 4);
		assertEquals("YJ1003", rowText(history.getChildAt(0), R.id.search_item_info));
		click(again, R.id.clear_info_btn);
		assertEquals(again.getString(R.string.no_history_data_hint), text(again, R.id.noDateHint));
		assertEquals(View.GONE, again.findViewById(R.id.clear_info_btn).getVisibility());
	}
}
