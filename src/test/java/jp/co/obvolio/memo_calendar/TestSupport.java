package jp.co.obvolio.memo_calendar;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

/** Resets the app's process-wide singletons, which outlive a Robolectric test's application. */
final class TestSupport {
	static void reset() throws Exception {
		clear(Pref.class, "instance");
		clear(AdManager.class, "ourInstance");
		IAP.getInstance().setSubscriptionForTest(false);
	}

	/**
	 * Looked up by name, so renaming the field in Pref or AdManager fails every test at setUp with
	 * NoSuchFieldException.
	 */
	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Sends a touch to the view at (x, y), given in the coordinates that the view reads. */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Recycled once dispatched, so a view must not keep the event.
		event.recycle();
	}
}
