/*
 * Shows and edits the drawn memo for a single day. onCreate picks a layout with or without an ad
 * from the subscription state, then loads holiday data. onResume parses the date from the intent's
 * "memoCal_code" extra, loads the saved bitmap into MemoViewEx through DayData and applies the
 * preference colors. onPause writes the bitmap back, refreshes the widgets and drops the data and
 * view references. onResume and onPause therefore share dd: onResume creates it when extras are
 * present, and every pause clears it.
 */
package jp.co.obvolio.memo_calendar;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.co.obvolio.MyActivity;
import jp.co.obvolio.MyApplication;
import jp.co.obvolio.aEvent;

/**
 * 1日のメモ帳アクティビティ
 */

public class DayActivity extends MyActivity
{
	int year,month,day,week;
	int bgColor;	// 背景色
	int fgColor;	// 前景色
	MemoViewEx memoView;
	DayData dd;
	aEvent aevent = new aEvent();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must run before any content view is set, so it comes ahead of the
		// layout choice.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!IAP.getInstance().isSubscription()) {
			setContentView(R.layout.day_view_with_ad);
		} else {
			setContentView(R.layout.day_view);
		}
		super.onCreate(savedInstanceState);

		// A missing holidays resource is only logged, so the activity still opens.
		try {
			// 休日情報のファイルを読み込む
			aevent.load(this.getString(R.string.holidays));
		} catch (Resources.NotFoundException e) {
			Log.d("onCreate", e.getMessage());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		bgColor = mPref.bgColor;	// 背景色
		fgColor = mPref.fgColor;	// 前景色
		mPref.setScreen(this);

		// Analyticsの計測
		Tracker t = ((MyApplication) getApplication()).getTracker(
				MyApplication.TrackerName.APP_TRACKER);
		t.setScreenName("DayActivity");
		t.send(new HitBuilders.AppViewBuilder().build());

		memoView = findViewById(R.id.memoView);

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// The extra has the form "year/month/day/week". Month is 1-based and indexes
			// month_names at month-1, while week is used directly as an index into week_names.
			String codeList[] = bundle.getString("memoCal_code").split("/");
			year  = Integer.valueOf(codeList[0]);
			month = Integer.valueOf(codeList[1]);
			day 	= Integer.valueOf(codeList[2]);
			week  = Integer.valueOf(codeList[3]);

			dd = new DayData(this);
			dd.init(year,month,day);
			memoView.year = year;
			memoView.month = month;
			memoView.day = day;
			memoView.week = week;

			// The holiday and event texts are joined into one toast. It appears only when the
			// holiday preference is on and the day is a holiday or an event.
			if(mPref.holiday)
			{
				if (aevent.is_holiday(year, month, day) || aevent.is_event(year, month, day)) {
					// 休日メッセージの表示
					Toast toast = Toast.makeText(this, aevent.get_holiday(year, month, day) + aevent.get_event(year, month, day), Toast.LENGTH_LONG);
					toast.show();
				}
			}

			// When the activity is opened from a widget, an analytics event is logged and, for
			// non-subscribers, the inherited mAdShow flag is set.
			String from = bundle.getString("from");
			if (from != null && from.equals("widget")) {
				// ウィジェットからのアプリの起動ログ
				t.send(new HitBuilders.EventBuilder().setCategory("Widget open").build());
				if (!IAP.getInstance().isSubscription()) {
					mAdShow = true;
				}
			}
		}

		((TextView)findViewById(R.id.yearOfDayView)).setText(String.valueOf(year));
		((TextView)findViewById(R.id.monthOfDayView)).setText(String.valueOf(month));
		String monthNameList[] = getString(R.string.month_names).split(",");
		((TextView)findViewById(R.id.monthNameOfDayView)).setText(monthNameList[month-1]);
		((TextView)findViewById(R.id.dayOfDayView)).setText(String.valueOf(day));
		String weekNameList[] = getString(R.string.week_names).split(",");
		((TextView)findViewById(R.id.weekNameOfDayView)).setText(weekNameList[week]);

		// メモ取得
		if(dd.exists()){
			memoView.setBmp(dd.load());
		}

		// 背景色を設定する
		findViewById(R.id.dayViewRoot).setBackgroundColor(bgColor);
		// 前景色を設定する
		((TextView)findViewById(R.id.yearOfDayView)).setTextColor(fgColor);
		((TextView)findViewById(R.id.monthOfDayView)).setTextColor(fgColor);
		((TextView)findViewById(R.id.monthNameOfDayView)).setTextColor(fgColor);
		((TextView)findViewById(R.id.dayOfDayView)).setTextColor(fgColor);
		((TextView)findViewById(R.id.weekNameOfDayView)).setTextColor(fgColor);

		// メモビューのボタン背景色を設定する
		memoView.buttonDownColor = bgColor;
		// ペインパレットの背景色を設定する
		memoView.pp.findViewById(R.id.paintPaletteRoot).setBackgroundColor(bgColor);
		// ペインパレットの前景色を設定する
		((TextView)memoView.pp.findViewById(R.id.penOfPaintPalette)).setTextColor(fgColor);
		((TextView)memoView.pp.findViewById(R.id.colorOfPaintPalette)).setTextColor(fgColor);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The save comes before updateAllWidgets, so the widgets redraw from the newly written
		// image and thumbnail.
		dd.save(memoView.getBmp());
		updateAllWidgets();
		// Clearing dd.context and these fields releases the Activity. They must not be used
		// between onPause and the next onResume, which rebuilds them.
		dd.context = null;
		dd = null;
		memoView = null;
	}
}
