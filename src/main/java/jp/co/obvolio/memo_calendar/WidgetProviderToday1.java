/*
 * A home-screen widget that shows today's date over a square day image. onUpdate, the system
 * date-change broadcast and this widget's own refresh action all start the nested service. Its
 * onStart redraws every instance and then stops itself. update works out today with the configured
 * week start and builds one RemoteViews per widget id. Each view gets a click intent that opens
 * DayActivity for today, the m/d label colored red for a holiday or blue for an event, and a
 * DayData bitmap.
 */
package jp.co.obvolio.memo_calendar;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.IBinder;
import android.widget.RemoteViews;

import jp.co.obvolio.aCalendar;

/**
 * 本日ウィジェット１
 */
public class WidgetProviderToday1 extends AppWidgetProvider {
	/* ********************************************************************
	 * public start
	 ******************************************************************** */
	/**
	 *  (non-Javadoc)
	 * ウィジェット更新
	 * @see android.appwidget.AppWidgetProvider#onUpdate(android.content.Context, android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context
								, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, WidgetUpdateService.class);
		context.startService(intent);
	}

	/**
	 * 受信時のイベント
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// super runs first so update broadcasts still reach onUpdate; the action checks then run
		// for every broadcast.
		super.onReceive(context, intent);

		// 日付変更
		if(intent.getAction().equals("android.intent.action.DATE_CHANGED")) {
			Intent si = new Intent(context, WidgetUpdateService.class);
			context.startService(si);
		}

		// 更新ボタン
		if(intent.getAction().equals(Const.ACTION_WIDGET1_UPDATE)) {
			Intent si = new Intent(context, WidgetUpdateService.class);
			context.startService(si);
		}
	}
	/* ********************************************************************
	 * public +end
	 ******************************************************************** */

	/* ********************************************************************
	 * inner class
	 ******************************************************************** */
	public static class WidgetUpdateService extends Service {
		@Override
		public void onStart(Intent intent, int startId) {
			update(this.getApplicationContext());

			// ウィジェットの作業終了
			stopSelf();
		}

		@Override
		public IBinder onBind(Intent arg0) {
			return null;
		}

		/**
		 * 更新用処理
		 */
		public void update(Context context) {
			/** ウィジェットのマネージャクラス  */
			AppWidgetManager appWidgetManager;
			DayData dd;
			int[] appWidgetIds;

			appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context, WidgetProviderToday1.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			// データコントローラー
			dd = new DayData(context);

			// カレンダー計算
			aCalendar aCal = new aCalendar();
			// 設定反映
			int bow = Pref.getInstance(context).beginOfWeek;
			// The calendar is recalculated only when the week start setting differs from the one
			// it was built with.
			if(aCal.firstDayOfWeek != bow) {
				aCal.firstDayOfWeek = bow;
				aCal.calc();
			}

			int y = aCal.todayYear;
			int m = aCal.todayMonth;
			int d = aCal.todayDay;
			// 例："月"
			String  w = aCal.get_week(y, m, d);
			String textViewDate = String.valueOf(m)+"/"+String.valueOf(d);
			// 例："2011/1/8/月"
			String intentExtraDate = String.valueOf(y)+"/"+String.valueOf(m)+"/"+String.valueOf(d)+"/"+w;

			// The value 80 is passed as both width and height, so the background image is square.
			int i, size=80;
			// ウィジットが複数でも動くようにloop
			for( i=0; i< appWidgetIds.length; i++ ) {
				// Intentを作成します
				Intent intent = new Intent(context, DayActivity.class);
				intent.putExtra("memoCal_code", intentExtraDate);
				intent.putExtra("from", "widget");

				// The widget id serves as the request code, so each instance keeps its own
				// PendingIntent, and FLAG_UPDATE_CURRENT swaps in the new date extra after the day
				// changes.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetIds[i], intent, PendingIntent.FLAG_UPDATE_CURRENT);

				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_today1);
				remoteViews.setOnClickPendingIntent(R.id.WidgetRoot, pendingIntent);
				remoteViews.setTextViewText(R.id.WidgetText, textViewDate);
				if(dd.is_holiday(y, m, d)) {			// 赤
					remoteViews.setTextColor(R.id.WidgetText, Color.RED);
				}
				// The event color is set after the holiday color, so blue wins on a day that is
				// both.
				if(dd.is_event(y, m, d)) {					// 青
					remoteViews.setTextColor(R.id.WidgetText, Color.BLUE);
				}
				// 背景画像
				remoteViews.setImageViewBitmap(R.id.WidgetImage, dd.init(y,m,d).widgetDayImage(context, size, size));

				// ウィジットの更新
				appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
			}
		} // end public void update
	} // end inner class WidgetUpdateService
	/* ********************************************************************
	 * inner class +end
	 ******************************************************************** */
}
