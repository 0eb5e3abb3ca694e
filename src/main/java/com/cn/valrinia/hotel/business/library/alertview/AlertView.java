/*
 * Builds all of the dialog's views in code when constructed, and shows the dialog only on show().
 * The constructor stacks a bold title, then the message if one is given. Next comes a container
 * that addExtView fills later, then the button row. Button labels are collected cancel first, then
 * destructive, then others. The style only picks the window gravity, and through it the entry
 * animation. The dialog starts non-cancelable, so Back and outside taps work only after
 * setCancelable(true).
 */
package com.cn.valrinia.hotel.business.library.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog with a title, an optional message, optional extra views and a row of buttons. A button
 * click reports its index among the given buttons and closes the dialog; cancelling it (Back or a
 * tap outside, when cancelable) closes it without a click.
 */
public class AlertView {
	public enum Style {
		ActionSheet, Alert
	}

	private final Dialog dialog;
	private final LinearLayout content;
	private final LinearLayout extViews;
	/**
	 * Kept so show() picks the animation for the same window position.
	 */
	private final int gravity;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, final OnItemClickListener onItemClickListener) {
		// ActionSheet sits at the bottom; every other style, Alert included, is centred.
		gravity = style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER;
		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels, used on all four sides of every text view; density 2.0 gives 32 px.
		int padding = (int) (16 * density);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		content.setMinimumWidth((int) (280 * density));
		TextView titleView = text(context, title, 18, padding);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		content.addView(titleView);
		// A null message adds no view, while a null title still gets an empty TextView.
		if (msg != null) {
			content.addView(text(context, msg, 15, padding));
		}
		// Added before the button row, so views passed to addExtView later still appear between
		// the message and the buttons.
		extViews = new LinearLayout(context);
		extViews.setOrientation(LinearLayout.VERTICAL);
		content.addView(extViews);
		LinearLayout buttons = new LinearLayout(context);
		List<String> labels = new ArrayList<String>();
		if (cancel != null) {
			labels.add(cancel);
		}
		if (destructive != null) {
			labels.addAll(Arrays.asList(destructive));
		}
		if (others != null) {
			labels.addAll(Arrays.asList(others));
		}
		for (int i = 0; i < labels.size(); i++) {
			// Cancel takes -1 and the rest count from 0. With cancel "No", destructive {"Delete"}
			// and others {"Share"}, the labels are No, Delete, Share and the positions are -1, 0,
			// 1. Without cancel, Delete is 0 and Share is 1.
			final int position = cancel == null ? i : i - 1;
			TextView button = text(context, labels.get(i), 17, padding);
			button.setTextColor(Color.parseColor("#ff6600"));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is closed before the listener runs; a null listener just closes
					// it.
					dialog.dismiss();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(AlertView.this, position);
					}
				}
			});
			// Width 0 with weight 1 gives every button an equal share of one horizontal row.
			buttons.addView(button, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		content.addView(buttons);
		dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		// A transparent window background, so only the white content shows, placed by the gravity
		// below.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(gravity);
		// Back and outside taps both stay off until setCancelable(true).
		setCancelable(false);
	}

	private static TextView text(Context context, String text, int size, int padding) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.parseColor("#333333"));
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}

	public AlertView setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		return this;
	}

	public AlertView addExtView(View extView) {
		extViews.addView(extView);
		return this;
	}

	public void show() {
		// The animation resource comes from AlertAnimateUtil, using the same gravity the window
		// was given.
		dialog.show();
		content.startAnimation(AnimationUtils.loadAnimation(dialog.getContext(),
				AlertAnimateUtil.getAnimationResource(gravity, true)));
	}
}
