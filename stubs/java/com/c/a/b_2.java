/*
 * Stand-in for an analytics SDK under an obfuscated name (a service that can't be had here):
 * a(String) page start, b(String) page end, b(Context) resume, a(Context) pause, a() sign-off; each
 * does nothing.
 */
package com.c.a;

import android.content.Context;

public class b_2 {
	public static void a(String page) {
	}

	public static void b(String page) {
	}

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void a() {
	}
}
