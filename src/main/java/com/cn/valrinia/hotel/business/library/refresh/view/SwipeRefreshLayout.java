/*
 * Wraps scrolling content in a frame that detects a downward drag from the top and turns it into a
 * refresh. onInterceptTouchEvent watches touches and starts taking them once a drag passes the
 * touch slop while no child can scroll further up. onTouchEvent then swallows the drag and, on
 * release past the trigger distance, shows the spinner and calls the listener. The spinner's
 * visibility doubles as the refreshing state, so setRefreshing(false) is what re-enables pulling.
 */
package com.cn.valrinia.hotel.business.library.refresh.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container: pulling its content down from the top shows a spinner and calls the
 * listener's onRefresh; the owner stops the spinner with setRefreshing(false). Without a listener
 * a pull does nothing.
 */
public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final ProgressBar spinner;
	private final int touchSlop;
	/**
	 * How far the finger must travel down, 64dp, for a release to refresh.
	 */
	private final int triggerDistance;
	private OnRefreshListener listener;
	private float downY;
	private boolean pulling;

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		spinner = new ProgressBar(context);
		spinner.setVisibility(View.GONE);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// At density 2 this is 128px.
		triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
	}

	public void setColorSchemeResources(int... colorResIds) {
		// Only the first colour given is used, tinting the spinner.
		spinner.getIndeterminateDrawable().setColorFilter(
				getResources().getColor(colorResIds[0]), PorterDuff.Mode.SRC_IN);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		spinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// Keeps the spinner above content views that were added after it.
		spinner.bringToFront();
	}

	public boolean isRefreshing() {
		return spinner.getVisibility() == View.VISIBLE;
	}

	/** True while the content can still scroll up, so a downward drag scrolls it instead. */
	private boolean canContentScrollUp() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The spinner is skipped so only real content can block a pull.
			if (child != spinner && child.canScrollVertically(-1)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, disabled or without a listener, touches pass straight to the content.
		if (listener == null || !isEnabled() || isRefreshing()) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !canContentScrollUp()
				&& event.getY() - downY > touchSlop) {
			pulling = true;
		}
		// Returning true once pulling makes the rest of the gesture arrive at onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return super.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pulling = false;
			// A cancel never refreshes; with downY 100, a release at 250 and a 128px trigger, 150
			// is past it and a refresh starts.
			if (action == MotionEvent.ACTION_UP && event.getY() - downY > triggerDistance) {
				setRefreshing(true);
				listener.onRefresh();
			}
		}
		return true;
	}
}
