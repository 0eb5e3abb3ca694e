/*
 * Tests the app's opening screens. The splash must route to login with no user and to home with
 * one, and must start nothing if it is left before it routes. Login must check its fields locally,
 * show the server's refusal and store the user on success. Its call button dials the service line,
 * and a second back press exits. Home must show the server's figures, refresh them, show an error
 * and recover from it, and open the screen each of its buttons names.
 */
package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.cn.valrinia.hotel.business.activity.ClearingInforActivity;
import com.cn.valrinia.hotel.business.activity.HomeActivity;
import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.activity.LoadingActivity;
import com.cn.valrinia.hotel.business.activity.LoginActivity;
import com.cn.valrinia.hotel.business.activity.MessageInforActivity;
import com.cn.valrinia.hotel.business.activity.OrderAllListActivity;
import com.cn.valrinia.hotel.business.activity.OrderListActivity;
import com.cn.valrinia.hotel.business.activity.R;
import com.cn.valrinia.hotel.business.activity.RoomListActivity;
import com.cn.valrinia.hotel.business.activity.RoomStatusActivity;
import com.cn.valrinia.hotel.business.activity.SettingInforActivity;
import com.cn.valrinia.hotel.business.activity.StatisticsInforActivity;
import com.cn.valrinia.hotel.business.activity.UserInforActivity;
import com.cn.valrinia.hotel.business.activity.ZxingActivity;
import com.cn.valrinia.hotel.business.util.AppHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Splash, login, home. */
public class StartTest extends AppTest {

	@Test
	public void splashRoutesToLoginWithoutUserAndHomeWithOne() {
		LoadingActivity splash = open(LoadingActivity.class);
		waitFor("the splash to finish", splash::isFinishing);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// After loggedIn, the same splash must lead to home instead.
		loggedIn();
		LoadingActivity again = open(LoadingActivity.class);
		waitFor("the splash to finish", again::isFinishing);
		next(again, HomeActivity.class);

		// A splash left early: back is pressed after one second and the activity is destroyed, and
		// five more idle seconds must start nothing, so routing must not fire after the splash is
		// gone.
		ActivityController<LoadingActivity> left = Robolectric.buildActivity(LoadingActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		left.get().onBackPressed();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void loginChecksFieldsAndOpensHome() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.login_btn);
		// Empty fields are caught without waiting, so their toasts are checked at once.
		assertEquals("用户名不能为空", toast());
		// The spaces around the name must not stop the login that follows.
		type(login, R.id.username_edit, " qingshan ");
		click(login, R.id.login_btn);
		assertEquals("密码不能为空", toast());
		type(login, R.id.password_edit, "wrong1");
		click(login, R.id.login_btn);
		// A wrong password is refused by the server, so the toast is waited for.
		waitFor("the refusal", () -> "用户名或密码错误".equals(toast()));
		type(login, R.id.password_edit, "123456");
		click(login, R.id.login_btn);
		waitFor("home", login::isFinishing);
		next(login, HomeActivity.class);
		// Success stores the user's id and name as the preferences userid and username.
		assertEquals("8", AppHelper.getPreference("userid", login));
		assertEquals("青山居", AppHelper.getPreference("username", login));
	}

	@Test
	public void loginCallsServiceAndSecondBackLeaves() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.btn_sign_telephone);
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		// The first back only toasts a warning; the second, straight after, finishes the screen.
		back(login);
		assertEquals("再按一次退出", toast());
		assertTrue(!login.isFinishing());
		back(login);
		assertTrue(login.isFinishing());
	}

	private static void back(android.app.Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void homeShowsFiguresRefreshesAndRetries() {
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		waitFor("the figures", () -> "青山居民宿".equals(text(home, R.id.name_info)));
		assertEquals("4", text(home, R.id.order_obligation_num));
		assertEquals("2", text(home, R.id.order_today_num));
		assertEquals("2", text(home, R.id.order_remove_num));
		// The hid from the home answer is kept on the application object.
		assertEquals("12", HotelBusinessApplication.getInstance().getHid());
		waitFor("the photo", () -> ((android.widget.ImageView) home.findViewById(R.id.rcv_article_photo)).getDrawable() != null);

		// Putting order YJ1002 into state 3 must lower the first count from 4 to 3 after a pull to
		// refresh.
		server.find("orders", "orderNum", "YJ1002").put("orderState", 3);
		pull(home.findViewById(R.id.refresh_layout));
		waitFor("the new count", () -> "3".equals(text(home, R.id.order_obligation_num)));

		// A hid with no homestay makes the home call fail: the error view shows the server's
		// message and the figures are hidden. Restoring hid 12 and tapping retry brings them back.
		server.find("users", "sysUserId", 8).put("hid", 99);
		pull(home.findViewById(R.id.refresh_layout));
		waitFor("the error view", () -> home.findViewById(R.id.no_network_btn).getVisibility() == View.VISIBLE);
		assertEquals("民宿不存在", text(home, R.id.no_network_text));
		assertEquals(View.GONE, home.findViewById(R.id.refresh_layout).getVisibility());
		server.find("users", "sysUserId", 8).put("hid", 12);
		click(home, R.id.no_network_btn);
		waitFor("the figures again", () -> home.findViewById(R.id.refresh_layout).getVisibility() == View.VISIBLE);
	}


	@Test
	public void homeButtonsOpenTheirScreens() {
		loggedIn();
		HomeActivity home = open(HomeActivity.class);
		int[] buttons = { R.id.user_infor_btn, R.id.order_obligation_btn, R.id.order_today_btn,
				R.id.order_remove_btn, R.id.room_info_btn, R.id.room_status_btn, R.id.order_info_btn,
				R.id.clearing_info_btn, R.id.statistics_info_btn, R.id.set_btn, R.id.info_btn, R.id.zxing_btn };
		Class<?>[] screens = { UserInforActivity.class, OrderAllListActivity.class, OrderAllListActivity.class,
				OrderAllListActivity.class, RoomListActivity.class, RoomStatusActivity.class, OrderListActivity.class,
				ClearingInforActivity.class, StatisticsInforActivity.class, SettingInforActivity.class,
				MessageInforActivity.class, ZxingActivity.class };
		// types[0] is a placeholder so that types[i] lines up with button i; only buttons 1 to 3,
		// the order lists, carry orderlist_type.
		int[] types = { 0, 1, 5, 6 };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			// getNextStartedActivity takes the intent off Robolectric's queue, so each round sees
			// only the intent of its own click.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertNotNull(started);
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i >= 1 && i <= 3) {
				assertEquals(types[i], started.getIntExtra("orderlist_type", 0));
			}
		}
	}
}
