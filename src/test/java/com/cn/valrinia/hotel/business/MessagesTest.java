/*
 * Drives the message centre, the booking and system message lists, push broadcasts, password
 * change and logout through live activities under Robolectric. Each test checks both what the
 * screens show and what the records in server hold afterwards. Every test calls loggedIn first,
 * opens screens with open, follows started activities with next, and waits with waitFor before
 * asserting on anything loaded asynchronously. Records in server are changed mid-run, and a screen
 * is then made to fetch again by posting a StringEvent on the default EventBus or by pulling its
 * list.
 */
package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.valrinia.hotel.business.activity.AboutXXKActivity;
import com.cn.valrinia.hotel.business.activity.HomeActivity;
import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.LoadingActivity;
import com.cn.valrinia.hotel.business.activity.LoginActivity;
import com.cn.valrinia.hotel.business.activity.MessageInforActivity;
import com.cn.valrinia.hotel.business.activity.OrderInforActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.ReserveMessageActivity;
import com.cn.valrinia.hotel.business.activity.SettingInforActivity;
import com.cn.valrinia.hotel.business.activity.SystemMessageActivity;
import com.cn.valrinia.hotel.business.activity.UpdatePasswordActivity;
import com.cn.valrinia.hotel.business.util.AppHelper;
import com.cn.valrinia.hotel.business.util.StringEvent;

import de.greenrobot.event.EventBus;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

import java.util.Collections;

/** Message centre and messages, pushes, password, about and log out. */
public class MessagesTest extends AppTest {

	/**
	 * Reads the message body of a row, used to check whose message sits at a given place.
	 */
	private static String content(ListView list, int position) {
		return text(list, position, R.id.message_text);
	}

	/**
	 * Looks among the list's laid-out children, so position counts visible rows; a position with
	 * no child makes getChildAt return null and the call throw NullPointerException.
	 */
	private static String text(ListView list, int position, int id) {
		return ((android.widget.TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void bookingMessagesAreKeptOpenTheirOrderAndClear() {
		loggedIn();
		MessageInforActivity centre = open(MessageInforActivity.class);
		// Once the booking count reaches 3, the system count is asserted directly, with no further
		// wait.
		waitFor("the counts", () -> "3".equals(text(centre, R.id.reserve_message_num)));
		assertEquals("2", text(centre, R.id.system_message_num));
		click(centre, R.id.reserve_message_btn);
		ReserveMessageActivity reserve = next(centre, ReserveMessageActivity.class);
		ListView messages = list(reserve.getWindow().getDecorView(), R.id.clearing_list_view);
		waitFor("the messages", () -> messages.getChildCount() == 3);
		assertTrue(content(messages, 0).startsWith("王芳"));
		// After the booking list is shown, no type 2 message in server is left undelivered, yet
		// the screen opened below still shows all three rows.
		assertEquals("0", String.valueOf(server.list("messages").stream().filter(m -> m.get("type").equals(2)
				&& !Boolean.TRUE.equals(m.get("delivered"))).count()));

		ReserveMessageActivity again = open(ReserveMessageActivity.class);
		ListView kept = list(again.getWindow().getDecorView(), R.id.clearing_list_view);
		waitFor("the kept messages", () -> kept.getChildCount() == 3);
		// Opening a row starts the order named in that message, YJ1003, and drops the row, so the
		// next sender's message moves to the top.
		kept.getChildAt(0).performClick();
		OrderInforActivity order = next(again, OrderInforActivity.class);
		assertEquals("YJ1003", order.getIntent().getStringExtra("result"));
		waitFor("the opened message to go", () -> kept.getChildCount() == 2 && content(kept, 0).startsWith("李娜"));

		// The first clear asks for confirmation and empties the list; the second has nothing to
		// clear and only toasts, with no dialog to answer.
		click(again, R.id.custom_btn);
		choose("确认");
		assertEquals("暂无数据", text(again, R.id.no_network_text));
		click(again, R.id.custom_btn);
		assertEquals("无数据清空", toast());
	}

	@Test
	public void systemMessagesKeepTheirOwnStoreAndClear() {
		loggedIn();
		ReserveMessageActivity reserve = open(ReserveMessageActivity.class);
		ListView booking = list(reserve.getWindow().getDecorView(), R.id.clearing_list_view);
		// Booking messages are loaded first, so the system list's count of two shows it does not
		// include them.
		waitFor("the booking messages", () -> booking.getChildCount() == 3);
		SystemMessageActivity system = open(SystemMessageActivity.class);
		ListView messages = list(system.getWindow().getDecorView(), R.id.clearing_list_view);
		waitFor("the messages", () -> messages.getChildCount() == 2);
		assertEquals("结算规则更新", text(messages, 0, R.id.message_status_text));
		MessageInforActivity centre = open(MessageInforActivity.class);
		waitFor("the counts", () -> "3".equals(text(centre, R.id.reserve_message_num)));
		// Marking the maintenance notice undelivered makes it new again; the count is captured
		// first, so the wait looks for any change rather than a particular number.
		server.find("messages", "title", "系统维护通知").put("delivered", false);
		String count = text(centre, R.id.system_message_num);
		EventBus.getDefault().post(new StringEvent(String.valueOf(14)));
		waitFor("the counts again", () -> !count.equals(text(centre, R.id.system_message_num)));
		// The pull fetches again and gives the two kept rows plus the notice, which is placed
		// first.
		pull(system.findViewById(R.id.clearing_list_view));
		waitFor("the kept and new messages", () -> messages.getChildCount() == 3);
		assertEquals("系统维护通知", text(messages, 0, R.id.message_status_text));
		click(system, R.id.custom_btn);
		choose("确认");
		// Confirming the clear hides the list itself and shows the empty text in its place.
		assertEquals(View.GONE, system.findViewById(R.id.clearing_list_view).getVisibility());
		assertEquals("暂无数据", text(system, R.id.no_network_text));
	}

	@Test
	public void pushSetsTheDotNotifiesAndOpensTheMessageCentre() {
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		waitFor("home", () -> "青山居民宿".equals(text(home, R.id.name_info)));
		assertEquals(View.GONE, home.findViewById(R.id.point_img).getVisibility());
		Context app = HotelBusinessApplication.getInstance();
		// Sends the JPush custom-message action through the application context, so the app's
		// receiver handles it as a delivered push.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "马超预订了大床房1间"));
		waitFor("the dot", () -> home.findViewById(R.id.point_img).getVisibility() == View.VISIBLE);
		View settings = home.findViewById(R.id.set_btn);
		int[] at = new int[2];
		// Location and width mean something only after layout, hence the wait; at[0] is the
		// button's left edge in the window, and its right edge must not pass the window width.
		waitFor("the bar laid out", () -> settings.getWidth() > 0);
		settings.getLocationInWindow(at);
		assertTrue(at[0] + settings.getWidth() <= home.getWindow().getDecorView().getWidth());
		assertTrue(home.findViewById(R.id.title_text).getWidth() > 0);
		assertEquals("true", AppHelper.getPreference("ismessage", app));
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("预定通知", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("马超预订了大床房1间", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MessageInforActivity.class.getName(),
				shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		// Lists the app's own package as a running process in the shadow ActivityManager, for code
		// that checks running processes when a notification is opened.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app.getPackageName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		// Drains the activity starts queued so far, so that only starts caused by the next
		// broadcast are collected; each call removes one entry, so the loop needs no body.
		while (shadowOf(HotelBusinessApplication.getInstance()).getNextStartedActivity() != null) {
			// earlier starts
		}
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		waitFor("the opened notification", () -> true);
		// A set makes the check independent of start order and repeats: exactly the home screen
		// and the message centre must start.
		java.util.Set<String> opened = new java.util.HashSet<String>();
		for (Intent started; (started = shadowOf(HotelBusinessApplication.getInstance()).getNextStartedActivity()) != null;) {
			opened.add(started.getComponent().getClassName());
		}
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList(HomeActivity.class.getName(),
				MessageInforActivity.class.getName())), opened);
	}

	@Test
	public void passwordChangeIsCheckedAndNeedsTheNewPassword() {
		loggedIn();
		UpdatePasswordActivity change = open(UpdatePasswordActivity.class);
		// Field checks toast at once, so these asserts need no wait. They pass in turn: empty or
		// 5-character old password, empty new password, 10-character confirmation, then a
		// mismatch.
		click(change, R.id.update_btn);
		assertEquals("原密码不能为空且长度为6—9位数", toast());
		type(change, R.id.pwd_1_text, "12345");
		click(change, R.id.update_btn);
		assertEquals("原密码不能为空且长度为6—9位数", toast());
		type(change, R.id.pwd_1_text, "111111");
		click(change, R.id.update_btn);
		assertEquals("新密码不能为空且长度为6—9位数", toast());
		type(change, R.id.pwd_2_text, "654321");
		type(change, R.id.pwd_3_text, "1234567890");
		click(change, R.id.update_btn);
		assertEquals("确认密码不能为空且长度为6—9位数", toast());
		type(change, R.id.pwd_3_text, "654320");
		click(change, R.id.update_btn);
		assertEquals("新密码和确认密码不一致", toast());
		// A mismatch clears the new password field, so it is typed again below.
		assertEquals("", text(change, R.id.pwd_2_text));
		type(change, R.id.pwd_2_text, "654321");
		type(change, R.id.pwd_3_text, "654321");
		click(change, R.id.update_btn);
		// With every field valid, the old password is judged by the server and its refusal arrives
		// asynchronously.
		waitFor("the refusal", () -> "原密码错误".equals(toast()));
		type(change, R.id.pwd_1_text, "123456");
		click(change, R.id.update_btn);
		// A successful change finishes the screen and clears the stored userid; the login screen
		// that follows accepts only the new password.
		waitFor("the change", change::isFinishing);
		assertEquals("修改密码成功,请重新登录.", toast());
		assertEquals("", AppHelper.getPreference("userid", change));

		LoginActivity login = next(change, LoginActivity.class);
		type(login, R.id.username_edit, "qingshan");
		type(login, R.id.password_edit, "123456");
		click(login, R.id.login_btn);
		waitFor("the old password refused", () -> "用户名或密码错误".equals(toast()));
		type(login, R.id.password_edit, "654321");
		click(login, R.id.login_btn);
		waitFor("home", login::isFinishing);
		next(login, HomeActivity.class);
	}

	@Test
	public void logoutAfterConfirmAndAbout() {
		loggedIn();
		SettingInforActivity settings = open(SettingInforActivity.class);
		click(settings, R.id.about_xxk_btn);
		next(settings, AboutXXKActivity.class);
		// Cancelling the logout dialog keeps userid 8; confirming finishes the screen, clears
		// userid and starts LoginActivity.
		click(settings, R.id.exit_btn);
		choose("取消");
		assertEquals("8", AppHelper.getPreference("userid", settings));
		click(settings, R.id.exit_btn);
		choose("确定");
		assertTrue(settings.isFinishing());
		assertEquals("", AppHelper.getPreference("userid", settings));
		next(settings, LoginActivity.class);
		// With userid cleared, a fresh LoadingActivity finishes and starts the login screen.
		LoadingActivity restart = open(LoadingActivity.class);
		waitFor("the splash", restart::isFinishing);
		next(restart, LoginActivity.class);
	}
}
