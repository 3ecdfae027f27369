// Stand-in for Google Analytics: trackers log their hits instead of sending them.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * trackingId is ignored.
	 */
	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
