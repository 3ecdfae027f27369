// Stand-in for Facebook's activity helper: no sign-in happens here, so results pass it by.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public final class UiLifecycleHelper {
	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Object dialogCallback) {
	}
}
