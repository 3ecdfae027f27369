/*
 * Shows one day's downloaded page sections (events, births, deaths, holidays) in a WebView under a
 * date header. Each onResume reapplies the display preferences, fills and colours the header from
 * the intent's date extras, wires the buttons and asks a fresh loader for the day's page. The
 * loader answers through the inner subclass's onLoaded, which opens the events section. Each
 * button tap highlights that button, sets the title and swaps the section shown in the WebView.
 */
package jp.co.obvolio.memo_calendar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.obvolio.aViewUtil;

public class WikipediaTodayActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Date taken from the intent extras; month is 1-based and week is a 0-based index into the
	 * week names.
	 */
	private int year;
	private int month;
	private int day;
	private int week;

	private WebView webView;
	/**
	 * Recreated on every resume, so each return to the screen loads the day again, from the cache
	 * when it can.
	 */
	private WikipediaTodayLoaderEx wikiToday;
	private Pref pref;
	private int bgColor;
	private int fgColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.wikipedia_today_view);
	}


	/**
	 * Applies fullscreen and requested orientation from the loaded preferences; any orientation
	 * value other than 1 to 3 leaves the current request unchanged.
	 */
	private void pref() {
		if(pref.fullscreen){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// 1: portrait, 2: landscape, 3: follow the sensor
		switch(pref.orientation){
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 3:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}
	
	/**
	 * Doing this here rather than in onCreate means preference changes made elsewhere take effect
	 * when the user comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		pref = Pref.getInstance(this);

		wikiToday = new WikipediaTodayLoaderEx(this);
		
		webView = findViewById(R.id.webView);
		
		pref.load();
		bgColor = pref.bgColor;
		fgColor = pref.fgColor;
		
		pref();
		
		if(getIntent().getExtras() != null){
			year = getIntent().getExtras().getInt("year");
			month = getIntent().getExtras().getInt("month");
			day = getIntent().getExtras().getInt("day");
			week = getIntent().getExtras().getInt("week");
			
			((TextView)findViewById(R.id.yearOfDayView)).setText(String.valueOf(year));
			((TextView)findViewById(R.id.monthOfDayView)).setText(String.valueOf(month));

			// The month is 1-based, so month 1 reads monthNames[0].
			String[] monthNames = getString(R.string.month_names).split(",");
			((TextView)findViewById(R.id.monthNameOfDayView)).setText(monthNames[month - 1]);

			((TextView)findViewById(R.id.dayOfDayView)).setText(String.valueOf(day));

			// Unlike the month, week is used directly as the index, so week 0 reads weekNames[0].
			String weekNames[] = getString(R.string.week_names).split(",");
			((TextView)findViewById(R.id.weekNameOfDayView)).setText(weekNames[week]);

		}
		
		findViewById(R.id.wikipediaTodayViewRoot).setBackgroundColor(bgColor);

		((TextView)findViewById(R.id.yearOfDayView)).setTextColor(fgColor);
		((TextView)findViewById(R.id.monthOfDayView)).setTextColor(fgColor);
		((TextView)findViewById(R.id.monthNameOfDayView)).setTextColor(fgColor);
		((TextView)findViewById(R.id.dayOfDayView)).setTextColor(fgColor);
		((TextView)findViewById(R.id.weekNameOfDayView)).setTextColor(fgColor);
		

		// One listener serves all five buttons and tells them apart by view id.
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.eventButton).setOnClickListener(this);
		findViewById(R.id.birthButton).setOnClickListener(this);
		findViewById(R.id.deathButton).setOnClickListener(this);
		findViewById(R.id.holidayButton).setOnClickListener(this);
		
		// The result arrives through onLoaded, either at once from the cache or later from
		// the download thread.
		wikiToday.load(month, day);
	}
	
	@Override
	public void onClick(View v) {
		// Every image under the button bar is first reset to the light cover, so only the tapped
		// button ends up dark.
		ImageView[] buttons = aViewUtil.getAllImage(findViewById(R.id.wikipediaTodayViewButtons));
		for(int i = 0; i < buttons.length; i++){
			buttons[i].setBackgroundResource(R.color.buttonCoverLight);
		}

		switch(v.getId()){
		case R.id.backButton:
			findViewById(R.id.backButton).setBackgroundResource(R.color.buttonCoverDark);					
			finish();
			break;
		case R.id.eventButton:
			((TextView)findViewById(R.id.todayTitle)).setText(getResources().getStringArray(R.array.wikipediaTodayXmlHeaderArray)[WikipediaTodayLoader.TYPE_EVENT]);
			findViewById(R.id.eventButton).setBackgroundResource(R.color.buttonCoverDark);
			view(WikipediaTodayLoader.TYPE_EVENT);
			break;
		case R.id.birthButton:
			((TextView)findViewById(R.id.todayTitle)).setText(getResources().getStringArray(R.array.wikipediaTodayXmlHeaderArray)[WikipediaTodayLoader.TYPE_BIRTH]);
			findViewById(R.id.birthButton).setBackgroundResource(R.color.buttonCoverDark);
			view(WikipediaTodayLoader.TYPE_BIRTH);
			break;
		case R.id.deathButton:
			((TextView)findViewById(R.id.todayTitle)).setText(getResources().getStringArray(R.array.wikipediaTodayXmlHeaderArray)[WikipediaTodayLoader.TYPE_DEATH]);
			findViewById(R.id.deathButton).setBackgroundResource(R.color.buttonCoverDark);
			view(WikipediaTodayLoader.TYPE_DEATH);
			break;
		case R.id.holidayButton:
			((TextView)findViewById(R.id.todayTitle)).setText(getResources().getStringArray(R.array.wikipediaTodayXmlHeaderArray)[WikipediaTodayLoader.TYPE_HOLIDAY]);
			findViewById(R.id.holidayButton).setBackgroundResource(R.color.buttonCoverDark);
			view(WikipediaTodayLoader.TYPE_HOLIDAY);
			break;
		}
	}

	/**
	 * The configured host serves as base URL, so relative links in the section markup resolve
	 * against it.
	 */
	public void view(String html){
		webView.loadDataWithBaseURL(
				"http://" + getString(R.string.wikipediaTodayXmlURL),
				html,
				"text/html",
				"utf-8",null);
	}

	/**
	 * Shows the section held by the loader's current result; any other type shows nothing new.
	 */
	public void view(int type){
		switch(type){
		case WikipediaTodayLoader.TYPE_EVENT:	view(wikiToday.todayHtml.event);break;
		case WikipediaTodayLoader.TYPE_BIRTH:	view(wikiToday.todayHtml.birth);break;
		case WikipediaTodayLoader.TYPE_DEATH:	view(wikiToday.todayHtml.death);break;
		case WikipediaTodayLoader.TYPE_HOLIDAY:	view(wikiToday.todayHtml.holiday);break;
		}
	}
	
	/**
	 * Inner class so its callback can reach the activity's views.
	 */
	public class WikipediaTodayLoaderEx extends WikipediaTodayLoader {

		public WikipediaTodayLoaderEx(Context context) {
			super(context);
		}
		/**
		 * Runs on the UI thread, either inside load() on a cache hit or from the handler post
		 * after a download. super saves the result to the cache, then the events section is shown
		 * as if its button were tapped.
		 */
		@Override
		public void onLoaded(TodayHtml todayHtml){
			super.onLoaded(todayHtml);
			((TextView)findViewById(R.id.todayTitle)).setText(getResources().getStringArray(R.array.wikipediaTodayXmlHeaderArray)[TYPE_EVENT]);
			findViewById(R.id.eventButton).setBackgroundResource(R.color.buttonCoverDark);
			view(TYPE_EVENT);
		}

	}
}
