/*
 * Stand-in for an analytics SDK's page counter (a service that can't be had here): the members the
 * app calls, each doing nothing.
 */
package com.stats.agent;

public class PageStatistics {
	public static void pageStart(String page) {
	}

	public static void pageEnd(String page) {
	}
}
