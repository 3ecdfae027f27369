/*
 * Robolectric tests of the home-screen widgets. Adding each widget runs its update service, and
 * the widget's view is then read back. The tests also cover a holiday shown in red with a tap
 * opening that day, the widget id list stored by aWidgetManager, and the broadcasts that start the
 * update services.
 */
package jp.co.obvolio.memo_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import jp.co.obvolio.aWidgetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	private Application app;
	private ShadowAppWidgetManager widgets;
	private final Calendar today = Calendar.getInstance();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** Adds a widget, then runs the update service that its onUpdate starts, as Android would. */
	private View add(Class<? extends AppWidgetProvider> provider, int layout) {
		// createWidget calls the provider's onUpdate, which starts an update service; Robolectric
		// only records that start, so the service is built and started by hand before the view is
		// read.
		int id = widgets.createWidget(provider, layout);
		Intent start = shadowOf(app).getNextStartedService();
		Robolectric.buildService(serviceOf(start), start).create().startCommand(0, 1);
		return widgets.getViewFor(id);
	}

	private static Class<? extends Service> serviceOf(Intent start) {
		try {
			// Loads the class named in the intent; a missing class fails the test as an
			// AssertionError.
			return Class.forName(start.getComponent().getClassName()).asSubclass(Service.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static String md(Calendar c) {
		// Calendar.MONTH counts from 0, hence the + 1.
		return (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DATE);
	}

	private static String text(View widget, String id) {
		// Looked up by name so numbered ids such as WidgetText1 to WidgetText7 can be built in a
		// loop.
		return ((TextView) widget.findViewById(widget.getResources().getIdentifier(id, "id", "jp.co.obvolio.memo_calendar"))).getText().toString();
	}

	@Test
	public void todayWidgetsShowTodayAndItsMemoImage() {
		View small = add(WidgetProviderToday1.class, R.layout.widget_today1);
		assertEquals(md(today), ((TextView) small.findViewById(R.id.WidgetText)).getText().toString());
		assertNotNull(((ImageView) small.findViewById(R.id.WidgetImage)).getDrawable());
		View large = add(WidgetProviderToday2.class, R.layout.widget_today2);
		assertEquals(md(today), ((TextView) large.findViewById(R.id.WidgetText)).getText().toString());
	}

	@Test
	public void weekWidgetShowsThisWeekFromTheWeekStart() {
		// "2" makes the week start on Monday.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("beginOfWeek", "2").commit();
		View week = add(WidgetProviderThisweek.class, R.layout.widget_thisweek);
		Calendar day = (Calendar) today.clone();
		// Steps back to the Monday on or before today: DAY_OF_WEEK 2 (Monday) goes back (2 + 5) %
		// 7 = 0 days, 1 (Sunday) 6 days, and 7 (Saturday) 5 days.
		day.add(Calendar.DATE, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		for (int i = 1; i <= 7; i++) {
			assertEquals(md(day), text(week, "WidgetText" + i));
			day.add(Calendar.DATE, 1);
		}
	}

	@Test
	public void aHolidayIsRedAndATapOpensThatDay() throws Exception {
		int id = widgets.createWidget(WidgetProviderToday1.class, R.layout.widget_today1);
		// today made a holiday through the resources that the update reads
		final String key = String.format("%tY%<tm%<td", today);
		final Resources base = app.getResources();
		// Answers R.string.holidays with one entry naming today, and passes every other lookup to
		// the real resources.
		final Resources withHoliday = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public String getString(int resId) {
				return resId == R.string.holidays ? key + ":テストの日" : super.getString(resId);
			}
		};
		Context context = new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return withHoliday;
			}
		};
		// The update is called directly with the wrapped context, so it reads the altered
		// holidays.
		new WidgetProviderToday1.WidgetUpdateService().update(context);
		View widget = widgets.getViewFor(id);
		assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.WidgetText)).getCurrentTextColor());

		widget.findViewById(R.id.WidgetRoot).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DayActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("widget", opened.getStringExtra("from"));
		String code = opened.getStringExtra("memoCal_code");
		// The code is year/month/day/weekday, with the month counted from 1 and the weekday from 0
		// for Sunday.
		assertEquals(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DATE) + "/" + (today.get(Calendar.DAY_OF_WEEK) - 1), code);
	}

	@Test
	public void storedWidgetIdsMatchWholeEntriesOnly() {
		// Ids are kept as comma-separated "id:type" entries in insertion order.
		aWidgetManager ids = new aWidgetManager();
		ids.addWidgetId(app, 112, "a");
		ids.addWidgetId(app, 12, "a");
		ids.addWidgetId(app, 2, "b");
		assertEquals("112:a,12:a,2:b", ids.getWidgetIds(app));
		// Id 2 matches only its own entry, not the 2 inside 12 or 112; an unknown id gives "".
		assertEquals("b", ids.getWidgetType(app, 2));
		assertEquals("", ids.getWidgetType(app, 5));
		ids.delWidgetId(app, 12, "a");
		// Deleting 12 leaves 112 untouched.
		assertEquals("112:a,2:b", ids.getWidgetIds(app));
	}

	@Test
	public void updateBroadcastsStartTheUpdateServices() {
		String[][] cases = {
				{Const.ACTION_WIDGET1_UPDATE, WidgetProviderToday1.WidgetUpdateService.class.getName()},
				{Const.ACTION_WIDGET2_UPDATE, WidgetProviderToday2.WidgetUpdateService.class.getName()},
				{Const.ACTION_WIDGET_THISWEEK_UPDATE, WidgetProviderThisweek.WidgetUpdateService.class.getName()}};
		for (String[] c : cases) {
			app.sendBroadcast(new Intent(c[0]));
			shadowOf(Looper.getMainLooper()).idle();
			// Each action starts only its own service; the null next start shows there is no
			// second one.
			assertEquals(c[0], c[1], shadowOf(app).getNextStartedService().getComponent().getClassName());
			assertNull(shadowOf(app).getNextStartedService());
		}
		// A date change starts at least three services, one read per update service.
		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			assertNotNull(shadowOf(app).getNextStartedService());
		}
	}
}
