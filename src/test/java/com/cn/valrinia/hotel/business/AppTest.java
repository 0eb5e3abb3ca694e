package com.cn.valrinia.hotel.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;

import com.cn.valrinia.hotel.business.activity.HotelBusinessApplication;
import com.cn.valrinia.hotel.business.library.refresh.PullToRefreshRecyclerView;
import com.cn.valrinia.hotel.business.util.AppHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs each test against a fresh stand-in server, with the app's HTTP sent to it through the
 * proxy setting; time on the main looper moves on while a test waits for a screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		// The port comes from the server.port system property.
		server = new StandInServer().start(Integer.getInteger("server.port"));
	}

	/** Screens are closed, so they leave the event bus, and the app stops sending. */
	@After
	public void stopServer() {
		// Each tracked screen goes through pause, stop and destroy. A screen the test already
		// finished or destroyed throws here and is skipped.
		for (ActivityController<?> screen : screens) {
			try {
				screen.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished or destroyed by the test itself
			}
		}
		// The app's queue is stopped before the server, so queued requests are not sent while it
		// closes.
		HotelBusinessApplication.getRequestQueue().stop();
		server.stop();
	}

	/** The merchant of the seed data is logged in and its homestay known. */
	protected void loggedIn() {
		// Both values are stored as strings. Tests look up homestay 12 by id, so these must match
		// the seed data.
		AppHelper.savePreference("userid", HotelBusinessApplication.getInstance(), "8");
		AppHelper.savePreference("hid", HotelBusinessApplication.getInstance(), "12");
	}

	protected void waitFor(String what, BooleanSupplier condition) {
		// This waits up to 300 steps of 100 ms of looper time, 30 seconds in all. The condition is
		// checked after each step, so even a condition that is already true advances time once.
		// The real sleeps let background threads deliver.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		// The given intent is pointed at screen and keeps its extras. The screen is tracked so it
		// is closed after the test.
		intent.setClass(HotelBusinessApplication.getInstance(), screen);
		return track(Robolectric.buildActivity(screen, intent).setup());
	}

	/** The screen that activity started last, opened as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> screen) {
		// The intent is taken off the started queue, so a second call sees the one after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return track(Robolectric.buildActivity(screen, intent).setup());
	}

	/**
	 * Tracked screens are closed in stopServer.
	 */
	protected <T extends Activity> T track(ActivityController<T> screen) {
		screens.add(screen);
		return screen.get();
	}

	protected static String text(Activity screen, int id) {
		// This throws if id is missing or is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertNotNull("no view to click", view);
		view.performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The list of a paged list view (a PullToRefreshRecyclerView). */
	protected static ListView list(View root, int id) {
		return ((PullToRefreshRecyclerView) root.findViewById(id)).getRecyclerView();
	}

	protected static int count(ListView list) {
		// The count is 0 before an adapter is set, so a wait on it can start early.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The row on screen at position, scrolled to. */
	protected View row(ListView list, int position) {
		// The idle lets the list place its rows before getChildAt. The index is position minus the
		// first visible position, and getChildAt gives null if that row is not laid out.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The view of page position of a tab screen's pager. */
	protected static View page(FragmentActivity screen, int pagerId, int position) {
		// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. The page
		// must already have been created.
		return screen.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
	}

	/** Pulls a pull-to-refresh layout down from its top, as a finger does. */
	protected static void pull(View layout) {
		// The finger goes down at y 10, moves to 120 and then 400, and lifts there: a 390-pixel
		// drag with one timestamp.
		long now = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 120, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Taps the dialog button labelled label in the dialog shown last. */
	protected void choose(String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		View button = find(dialog.getWindow().getDecorView(), label);
		assertNotNull("no button " + label, button);
		button.performClick();
		// This runs what the click posted, such as the dismissal and the dialog's callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View find(View root, String label) {
		// The match is on the exact whole text, searched depth-first, and the first match wins.
		if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
