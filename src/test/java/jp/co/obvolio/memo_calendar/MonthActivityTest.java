/*
 * Robolectric tests of the month screen, which keeps three pages in calGroup with the shown month
 * at index 1. They cover paging by drag, returning to today, clearing a month's memos, applying
 * settings, the help and about dialogs, and sharing as a JPEG. They also cover the history dialog,
 * holiday lookup, and ads for users with and without a subscription. Each test resets singletons
 * first and starts the activity through start().
 */
package jp.co.obvolio.memo_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.SessionState;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Calendar;

import jp.co.obvolio.aCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonthActivityTest {
	private ActivityController<MonthActivity> controller;
	private MonthActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	private void start() {
		controller = Robolectric.buildActivity(MonthActivity.class).setup();
		activity = controller.get();
		// Runs whatever the activity posted to the main looper during setup.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the middle page's year and month as "year/month", the same form that
	 * aCalendar.nextMonth and prevMonth return.
	 */
	private String title() {
		View month = activity.calGroup.getChildAt(1);
		return ((TextView) month.findViewById(R.id.yearOfMonthView)).getText() + "/" + ((TextView) month.findViewById(R.id.monthOfMonthView)).getText();
	}

	/**
	 * A leftward drag (negative dx) pages forward and a rightward one pages back; idleFor advances
	 * the looper clock a second so delayed work after the swipe runs.
	 */
	private void drag(float dx) {
		float x = 160, y = 250;
		TestSupport.touch(activity.calGroup, MotionEvent.ACTION_DOWN, x, y);
		TestSupport.touch(activity.calGroup, MotionEvent.ACTION_MOVE, x + dx, y);
		TestSupport.touch(activity.calGroup, MotionEvent.ACTION_UP, x + dx, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private String header(int column) {
		return ((TextView) ((LinearLayout) activity.calGroup.getChildAt(1).findViewById(R.id.week)).getChildAt(column)).getText().toString();
	}

	@Test
	public void opensOnTheCurrentMonth() {
		start();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1), title());
	}

	@Test
	public void dragsMoveByAMonthAndTodayComesBack() {
		start();
		aCalendar now = new aCalendar();
		drag(-200);
		// One drag of -200 moves a month ahead; two drags of +200 then land a month before today.
		assertEquals(now.nextMonth(), title());
		drag(200);
		drag(200);
		assertEquals(now.prevMonth(), title());
		// Paging keeps exactly three pages in the group, and menu item 0 brings back the current
		// month.
		assertEquals(3, activity.calGroup.getChildCount());
		shadowOf(activity).clickMenuItem(0);
		assertEquals(now.year + "/" + now.month, title());
	}

	@Test
	public void clearMonthAsksThenDeletesTheShownMonthsMemos() {
		start();
		aCalendar now = new aCalendar();
		DayData shown = new DayData(activity).init(now.year, now.month, 3);
		DayData next = new DayData(activity).init(now.nextYear, now.nextMonth, 3);
		Bitmap memo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// One memo goes in the shown month and one in the next, to show that clearing stops at the
		// month's edge.
		shown.save(memo);
		next.save(memo);
		try {
			// Menu item 5 asks before deleting; only the positive button clears.
			shadowOf(activity).clickMenuItem(5);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(ask.isShowing());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(shown.exists());
			assertTrue(next.exists());
		} finally {
			// Deleted in finally so a failed assertion does not leave memo files for later tests.
			shown.delete();
			next.delete();
		}
	}

	@Test
	public void preferencesApplyOnReturn() {
		start();
		// Menu item 10 opens the settings screen; its intent is built here as a Preference
		// activity.
		shadowOf(activity).clickMenuItem(10);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		PreferenceActivity preferences = Robolectric.buildActivity(Preference.class, opened).setup().get();
		assertNotNull(preferences.findPreference("beginOfWeek"));
		// Defaults: the week starts on Sunday and today's marker shows.
		assertEquals("日", header(0));
		assertEquals(View.VISIBLE, activity.calGroup.getChildAt(1).findViewWithTag("todayMarker").getVisibility());

		controller.pause().stop();
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("beginOfWeek", "2").putString("skin", "1").putString("textSize", "18").putBoolean("todayMarker", false)
				.putBoolean("fullscreen", true).putString("orientation", "2").commit();
		// Fullscreen and orientation take effect when the result arrives, before the restart.
		shadowOf(activity).receiveResult(opened, android.app.Activity.RESULT_OK, null);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		controller.restart().start().resume();
		// The rest applies on restart: beginOfWeek "2" starts the week on Monday, skin "1" selects
		// bg1, and textSize "18" is in sp, hence the scaledDensity factor.
		assertEquals("月", header(0));
		assertEquals(activity.getResources().getColor(R.color.bg1), ((ColorDrawable) activity.findViewById(R.id.monthViewRoot).getBackground()).getColor());
		// Row 2, column 0 of the grid; each cell is a FrameLayout whose first child is the day
		// number.
		TextView day = (TextView) ((FrameLayout) ((LinearLayout) ((LinearLayout) activity.calGroup.getChildAt(1).findViewById(R.id.cal)).getChildAt(2)).getChildAt(0)).getChildAt(0);
		assertEquals(View.INVISIBLE, activity.calGroup.getChildAt(1).findViewWithTag("todayMarker").getVisibility());
		assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, day.getTextSize(), 0.01);
	}

	@Test
	public void helpAndAboutShowTheirDialogs() {
		start();
		shadowOf(activity).clickMenuItem(20);
		// Menu 20 shows the how-to alert; the menu 30 dialog appears only after idling the looper,
		// and its message has the "ver. " form that AboutDialogFragment builds.
		assertEquals(activity.getString(R.string.menuHowto), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(activity).clickMenuItem(30);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("ver. 1.7.11", shadowOf(about).getMessage().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSendsTheShownMonthAsAJpeg() {
		start();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// Captures what is written to the first image inserted into the media store, which the
		// JPEG check below reads.
		shadowOf(activity.getContentResolver()).registerOutputStream(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("1").build(), jpeg);
		activity.calGroup.getChildAt(1).findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual ACTION_SEND intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		// 0xFF 0xD8 is the start-of-image marker that every JPEG file begins with.
		assertEquals((byte) 0xFF, jpeg.toByteArray()[0]);
		assertEquals((byte) 0xD8, jpeg.toByteArray()[1]);
	}

	@Test
	public void prefButtonOpensTheOptionsMenu() {
		start();
		// No options menu exists until the settings button opens it.
		assertNull(shadowOf(activity).getOptionsMenu());
		activity.calGroup.getChildAt(1).findViewById(R.id.prefButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, shadowOf(activity).getOptionsMenu().size());
	}

	@Test
	public void historyShowsUntilOkIsTapped() throws Exception {
		start();
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.history_title), shadowOf(history).getTitle().toString());
		history.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlertDialog.reset();
		// Singletons and dialog records are reset, so only state stored elsewhere can carry the OK
		// over to this start.
		TestSupport.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void holidayNamesAreFoundByTheirDate() {
		start();
		assertEquals("成人の日", activity.get_holiday(2026, 1, 12));
		// A day with no holiday gives the empty string, not null.
		assertEquals("", activity.get_holiday(2026, 1, 13));
	}

	@Test
	public void aSessionChangeWithoutAnErrorShowsNoToast() {
		start();
		activity.call(null, SessionState.OPENED, null);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void backShowsTheInterstitialToUsersWhoAreNotSubscribed() {
		start();
		assertNotNull(activity.findViewById(R.id.adView));
		// Without a subscription the banner view exists and an interstitial is already loaded.
		assertTrue(AdManager.getInstance(activity).getInterstitialAd().isLoaded());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back uses up the loaded interstitial, which is then no longer loaded, and the activity
		// still finishes.
		assertFalse(AdManager.getInstance(activity).getInterstitialAd().isLoaded());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void subscribersGetNoAdsAndAPlainBack() {
		// Set before start, so the screen is built for a subscriber.
		IAP.getInstance().setSubscriptionForTest(true);
		start();
		assertNull(activity.findViewById(R.id.adView));
		assertFalse(AdManager.getInstance(activity).getInterstitialAd().isLoaded());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
