/*
 * Runs WikipediaTodayActivity against a local server that serves HTML files from a temporary
 * directory, reached through the http.proxyHost and http.proxyPort system properties. The page is
 * split into sections by h2 headlines, so the tests can check which section each button shows,
 * what is dropped, and that a loaded page is cached.
 */
package jp.co.obvolio.memo_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import wikipedia.WikipediaServer;

/** WikipediaTodayActivity against the stand-in Wikipedia server, reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class WikipediaTodayTest {
	/**
	 * The h3 line carries an edit link to strip, the thumb and wikitable lines are layout, and 脚注
	 * is a section that no button shows.
	 */
	private static final String PAGE = String.join("\n",
			"<h2><span class=\"mw-headline\" id=\"a\">できごと</span></h2>",
			"<ul>",
			"<li>1990年 - 出来事A</li>",
			"</ul>",
			"<h3><span class=\"editsection\">[<a href=\"#\">編集</a>]</span> <span class=\"mw-headline\" id=\"b\">日本</span></h3>",
			"<div class=\"thumb\">",
			"<table class=\"wikitable\">",
			"<li>出来事B</li>",
			"<h2><span class=\"mw-headline\" id=\"c\">誕生日</span></h2>",
			"<li>誕生C</li>",
			"<h2><span class=\"mw-headline\" id=\"d\">忌日</span></h2>",
			"<li>忌日D</li>",
			"<h2><span class=\"mw-headline\" id=\"e\">記念日・年中行事</span></h2>",
			"<li>記念日E</li>",
			"<h2><span class=\"mw-headline\" id=\"f\">脚注</span></h2>",
			"<li>脚注F</li>");

	private File pages;
	private File page;
	private HttpServer server;
	/**
	 * Cache for the same month, day and language as the intent and the page file name.
	 */
	private TodayCache cache = new TodayCache(3, 5, "ja");

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// The cache file is deleted first, so the activity has to download the page.
		new File(cache.dataFile).delete();
		pages = Files.createTempDirectory("pages").toFile();
		page = new File(pages, "3月5日.html");
		Files.write(page.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port, which the proxy property then names.
		server = WikipediaServer.start(0, pages);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Cleared so later tests do not send HTTP through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		page.delete();
		pages.delete();
		new File(cache.dataFile).delete();
	}

	private WikipediaTodayActivity open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WikipediaTodayActivity.class)
				.putExtra("year", 2027).putExtra("month", 3).putExtra("day", 5).putExtra("week", 5);
		WikipediaTodayActivity activity = Robolectric.buildActivity(WikipediaTodayActivity.class, intent).setup().get();
		// The page comes over real network I/O, so the looper is polled until the WebView has
		// content.
		idleUntil(() -> shown(activity) != null);
		return activity;
	}

	/**
	 * Runs the main looper until done holds, for up to 10 s of wall time; Robolectric's clock
	 * stands still.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.nanoTime() + 10_000_000_000L;
		// Gives up quietly at the deadline; the caller's assertion then reports the failure.
		while (!done.getAsBoolean() && System.nanoTime() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String shown(WikipediaTodayActivity activity) {
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
		// Null until the activity loads anything into the WebView.
		return data == null ? null : data.data;
	}

	private static int cover(WikipediaTodayActivity activity, int id) {
		// Background colour of a section button's cover view.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void showsTheDatesSectionsOneButtonEach() throws Exception {
		WikipediaTodayActivity activity = open();
		assertEquals("弥生", ((TextView) activity.findViewById(R.id.monthNameOfDayView)).getText().toString());
		// The events section is shown first.
		assertEquals("できごと", ((TextView) activity.findViewById(R.id.todayTitle)).getText().toString());
		assertTrue(shown(activity), shown(activity).contains("<li>1990年 - 出来事A</li>"));
		assertTrue(shown(activity).startsWith("<html>"));

		activity.findViewById(R.id.birthButton).performClick();
		assertEquals("誕生日", ((TextView) activity.findViewById(R.id.todayTitle)).getText().toString());
		assertTrue(shown(activity).contains("<li>誕生C</li>"));
		assertFalse(shown(activity).contains("出来事A"));
		int dark = activity.getResources().getColor(R.color.buttonCoverDark);
		// The chosen button gets the dark cover and the others get the light one.
		assertEquals(dark, cover(activity, R.id.birthButton));
		assertEquals(activity.getResources().getColor(R.color.buttonCoverLight), cover(activity, R.id.eventButton));

		activity.findViewById(R.id.holidayButton).performClick();
		assertTrue(shown(activity).contains("<li>記念日E</li>"));
		activity.findViewById(R.id.backButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownSectionsAndLayoutLinesAreDroppedAndSubHeadersKept() throws Exception {
		String events = shown(open());
		// The h3 keeps only its headline text, without the edit link and spans.
		assertTrue(events.contains("<h3>日本</h3>"));
		assertTrue(events.contains("<li>出来事B</li>"));
		// Lines holding thumb or wikitable are dropped, while the list item after them stays.
		assertFalse(events.contains("thumb"));
		assertFalse(events.contains("wikitable"));
		// The unknown 脚注 section and its items are left out.
		assertFalse(events.contains("脚注"));
	}

	@Test
	public void aFailedDownloadTakesTheSpinnerAway() throws Exception {
		// With the page file gone the server cannot serve it, so the download fails.
		page.delete();
		// Only month and day are given, which is enough to request the page.
		Robolectric.buildActivity(WikipediaTodayActivity.class, new Intent().putExtra("month", 3).putExtra("day", 5)).setup();
		Dialog spinner = ShadowDialog.getLatestDialog();
		// Waits for the loading dialog to close, which must happen on failure too.
		idleUntil(() -> !spinner.isShowing());
		assertFalse(spinner.isShowing());
	}

	@Test
	public void aLoadedPageIsTakenFromTheCacheWithoutARequest() throws Exception {
		open();
		assertTrue(cache.exists());
		// Deleting the page shows that the second open is served from the cache.
		page.delete();
		assertTrue(shown(open()).contains("<li>1990年 - 出来事A</li>"));
	}
}
