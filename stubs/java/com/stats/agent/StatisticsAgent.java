/*
 * Stand-in for an analytics SDK under another package name (a service that can't be had here): the
 * members the app calls, each doing nothing.
 */
package com.stats.agent;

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
}
