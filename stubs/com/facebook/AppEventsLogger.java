// Stand-in for Facebook app events: nothing is sent.
package com.facebook;

import android.content.Context;

public final class AppEventsLogger {
	public static void activateApp(Context context) {
	}

	public static void deactivateApp(Context context) {
	}
}
