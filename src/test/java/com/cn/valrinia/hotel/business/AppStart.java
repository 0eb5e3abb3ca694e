package com.cn.valrinia.hotel.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.valrinia.hotel.business.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the stand-in server, then the launcher screen through the app's own Application,
 * following the screens the app opens by itself. Prints the screen it reaches and saves it as
 * target/start-screen.png. Run with: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		// Each screen that the current one starts by itself is built from the started intent's
		// class name. The loop stops at the first screen that starts none.
		for (Intent next = settle(screen); next != null; next = settle(screen)) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("screen: " + screen.getClass().getSimpleName() + "\ntexts:" + texts);
		View root = screen.getWindow().getDecorView();
		// The decor view must be laid out first, because a width or height of 0 makes createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/start-screen.png");
	}

	/** Lets the screen run for five seconds; returns the screen it opened, if any. */
	private Intent settle(Activity screen) throws InterruptedException {
		// Fifty steps of 100 ms of looper time make the five seconds. The short real sleeps give
		// other threads, such as network replies, time to post back.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// The intent is taken off the started queue, so the next settle sees only newer ones.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden subtrees are skipped. An empty text field prints its hint in brackets instead.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.length() > 0) {
				texts.append("\n  ").append(text.getText());
			} else if (text.getHint() != null) {
				texts.append("\n  (").append(text.getHint()).append(")");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
