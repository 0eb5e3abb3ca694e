/*
 * Stand-in for SwipeBackLayout's SwipeBackActivityHelper, which is not served here: after the
 * activity is created, its window content is wrapped in a layout that follows a swipe from the
 * left edge and finishes the activity when the swipe goes past a quarter of the width.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackActivityHelper {
	private final Activity activity;
	private FrameLayout swipeLayout;

	public SwipeBackActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onActivityCreate() {
		swipeLayout = new FrameLayout(activity) {
			private final int edge = (int) (20 * getResources().getDisplayMetrics().density);
			private final int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
			private float downX;
			private boolean tracking;

			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					tracking = downX < edge;
				}
				return tracking && event.getActionMasked() == MotionEvent.ACTION_MOVE
						&& event.getX() - downX > touchSlop;
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				float dx = Math.max(0, event.getX() - downX);
				View content = getChildAt(0);
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_MOVE:
					content.setTranslationX(dx);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					content.setTranslationX(0);
					if (event.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 4) {
						// Finishes at once, whereas the library slides the page off before
						// finishing.
						activity.finish();
					}
					break;
				}
				return tracking;
			}
		};
	}

	public void onPostCreate() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		swipeLayout.addView(content);
		decor.addView(swipeLayout);
	}

	public View findViewById(int id) {
		return swipeLayout.findViewById(id);
	}
}
