/*
 * Robolectric tests of the day memo screen. Strokes drawn on its MemoViewEx are saved on stop with
 * a thumbnail and a widget update, and they show again on reopening. Strokes take their colour and
 * width from the palette, and a holiday shows its name in a toast. Native graphics mode gives real
 * pixels to read back.
 */
package jp.co.obvolio.memo_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.obvolio.aCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayActivityTest {
	/**
	 * Memo of the day the test opened, deleted after each test.
	 */
	private DayData memo;

	@Before
	public void setUp() throws Exception {
		// Clears singletons left by earlier tests.
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		if (memo != null) {
			memo.delete();
		}
	}

	/**
	 * Starts DayActivity with a "year/month/day/weekday" code and builds the DayData of the same
	 * day, so tearDown removes what the test saved.
	 */
	private ActivityController<DayActivity> open(String code) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DayActivity.class).putExtra("memoCal_code", code);
		ActivityController<DayActivity> day = Robolectric.buildActivity(DayActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		String[] ymd = code.split("/");
		memo = new DayData(day.get()).init(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		return day;
	}

	/**
	 * All three points lie in the drawing area, so a horizontal line from fromX to toX is drawn at
	 * height y.
	 */
	private static void stroke(MemoViewEx view, float fromX, float toX, float y) {
		TestSupport.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
		TestSupport.touch(view, MotionEvent.ACTION_MOVE, toX, y);
		TestSupport.touch(view, MotionEvent.ACTION_UP, toX, y);
	}

	@Test
	public void memoDrawnOnATappedDayIsSavedAndShownAgain() {
		ActivityController<MonthActivity> month = Robolectric.buildActivity(MonthActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		MonthActivity calendar = month.get();
		aCalendar now = new aCalendar();
		// the cell of the 15th, always in the shown month's third row
		View cell = calendar.calGroup.getChildAt(1).findViewWithTag(now.year + "/" + now.month + "/15/" + now.get_week(now.year, now.month, 15));
		int[] at = new int[2];
		cell.getLocationOnScreen(at);
		// The cell's screen position is sent to the whole calendar group, 5 px inside the cell's
		// corner.
		TestSupport.touch(calendar.calGroup, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
		TestSupport.touch(calendar.calGroup, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5);
		Intent started = shadowOf(calendar).getNextStartedActivity();
		assertEquals(DayActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(cell.getTag(), started.getStringExtra("memoCal_code"));

		ActivityController<DayActivity> day = Robolectric.buildActivity(DayActivity.class, started).setup();
		shadowOf(Looper.getMainLooper()).idle();
		memo = new DayData(day.get()).init(now.year, now.month, 15);
		assertEquals("15", ((TextView) day.get().findViewById(R.id.dayOfDayView)).getText().toString());
		stroke(day.get().memoView, 20, 120, 60);
		// Stopping the activity saves the memo and sends the widget update broadcast checked
		// below.
		day.pause().stop();

		assertTrue(memo.exists());
		assertEquals(Const.ACTION_WIDGET1_UPDATE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
		// (70, 60) is the middle of the stroke; the default palette gives black.
		assertEquals(Color.BLACK, memo.load().getPixel(70, 60));
		Bitmap thumb = BitmapFactory.decodeFile(memo.thumbFile);
		// The thumbnail is a quarter of the memo's width, so the stroke point (70, 60) appears
		// near (17, 15) in it.
		assertEquals(memo.load().getWidth() / 4, thumb.getWidth());
		assertTrue(Color.red(thumb.getPixel(17, 15)) < 128);

		// Resuming the month redraws the cell with the memo thumbnail as its background.
		month.pause().resume();
		assertTrue(cell.getBackground() instanceof BitmapDrawable);

		DayActivity reopened = open(started.getStringExtra("memoCal_code")).get();
		assertEquals(Color.BLACK, reopened.memoView.getBmp().getPixel(70, 60));
	}

	@Test
	public void paletteColourAndWidthReachTheStroke() {
		MemoViewEx view = open("2026/12/14/1").get().memoView;
		((View) view.pp.findViewById(R.id.selectColor).findViewWithTag("0")).performClick();
		((View) view.pp.findViewById(R.id.selectPen).findViewWithTag("3")).performClick();
		// Pen tag 3 gives a (2 + 3 x 4) = 14 dp line, so 4 px below its centre is still painted;
		// alpha is masked off before the comparison.
		stroke(view, 20, 120, 60);
		int red = view.getBmp().getPixel(70, 64);
		assertEquals(0xF44336, red & 0xFFFFFF);

		((View) view.pp.findViewById(R.id.selectPen).findViewWithTag("0")).performClick();
		// Pen tag 0 gives a 2 dp line, so 4 px below it stays white.
		stroke(view, 20, 120, 160);
		assertEquals(Color.WHITE, view.getBmp().getPixel(70, 164));
	}

	@Test
	public void paletteIsKeptOnlyWithKeepPalette() {
		DayActivity day = open("2026/12/14/1").get();
		PaintPaletteDialog palette = new PaintPaletteDialog(day);
		((View) palette.findViewById(R.id.selectColor).findViewWithTag("5")).performClick();
		((View) palette.findViewById(R.id.selectPen).findViewWithTag("2")).performClick();

		// Choices made on one dialog do not reach a new one, which starts at colour 12 and pen 1.
		PaintPaletteDialog fresh = new PaintPaletteDialog(day);
		assertEquals(12, fresh.colorIndex);
		assertEquals(1, fresh.penIndex);

		// With keepPalette on, a new dialog starts from the last choices and checks the matching
		// radio button.
		PreferenceManager.getDefaultSharedPreferences(day).edit().putBoolean("keepPalette", true).commit();
		PaintPaletteDialog kept = new PaintPaletteDialog(day);
		assertEquals(5, kept.colorIndex);
		assertEquals(2, kept.penIndex);
		assertTrue(((android.widget.RadioButton) kept.findViewById(R.id.selectColor).findViewWithTag("5")).isChecked());
	}

	@Test
	public void holidayShowsItsNameInAToast() {
		open("2027/1/11/1");
		assertEquals("成人の日", ShadowToast.getTextOfLatestToast());
		// Cleared so the second open can show that a plain day gives no toast.
		ShadowToast.reset();
		open("2027/1/12/2");
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
