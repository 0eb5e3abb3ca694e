/*
 * Stand-in for an analytics SDK (a service that can't be had here): the members the app calls, each
 * doing nothing.
 */
package com.analytics.agent;

import android.content.Context;

public class StatisticsAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onSignIn(String userId) {
	}
}
