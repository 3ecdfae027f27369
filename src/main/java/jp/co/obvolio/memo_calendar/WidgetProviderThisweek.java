/*
 * A home-screen widget that shows the seven days of the current week. onUpdate, the system
 * date-change broadcast and the widget's own refresh action all start the nested service. Its
 * onStart redraws every instance of this widget and then stops the service. update builds the
 * calendar with the configured first day of the week and finds the row that holds today. For each
 * of the seven cells it sets a DayData background bitmap, a click intent that opens DayActivity
 * for that date, and an m/d label colored red for a holiday or blue for an event.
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
import android.util.Log;
import android.widget.RemoteViews;

import jp.co.obvolio.aCalendar;

/**
 * 今週ウィジェット
 */
public class WidgetProviderThisweek extends AppWidgetProvider {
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
		// super runs first so the base class can still dispatch update broadcasts to onUpdate; the
		// action checks below then run for every broadcast received.
		super.onReceive(context, intent);

		// 日付変更
		if(intent.getAction().equals("android.intent.action.DATE_CHANGED")) {
			Intent si = new Intent(context, WidgetUpdateService.class);
			context.startService(si);
		}

		// 更新ボタン
		if(intent.getAction().equals(Const.ACTION_WIDGET_THISWEEK_UPDATE)) {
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
			ComponentName thisWidget = new ComponentName(context, WidgetProviderThisweek.class);
			appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			// データコントローラー
			dd = new DayData(context);

			// カレンダー計算
			aCalendar aCal = new aCalendar();
			// 設定反映
			int bow = Pref.getInstance(context).beginOfWeek;
			// The calendar is recalculated only when the saved week start differs from the one it
			// was built with.
			if(aCal.firstDayOfWeek != bow) {
				aCal.firstDayOfWeek = bow;
				aCal.calc();
			}

			// 今日を含む週の日付一覧
			String[] listDate = null;
			// The labeled break leaves both loops at the first cell that matches today, taking
			// that whole matrix row, whose entries are later split on "/" into year, month and
			// day.
			loop1:
			for (int i = 0; i < aCal.calendarMatrixFull.length; i++) {
				for (int j = 0; j < aCal.calendarMatrixFull[i].length; j++) {
					if (aCal.calendarMatrixY[i][j] == aCal.todayYear && aCal.calendarMatrixM[i][j] == aCal.todayMonth && aCal.calendarMatrixD[i][j] == aCal.todayDay) {
						listDate = aCal.calendarMatrixFull[i];
						break loop1;
					}
				}
			}

			int y;
			int m;
			int d;
			int i;
			// req keeps growing across all widgets and days, so every cell gets its own
			// PendingIntent request code; for example, two widgets use codes 1 to 14.
			int req = 1;

			String dateParts[];

			// ウィジットが複数でも動くようにloop
			for( i=0; i< appWidgetIds.length; i++ ) {
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_thisweek);
				// The loop assumes the row holds at least seven entries, one for each day cell in
				// the layout.
				for(int j = 0; j < 7; j++) {
					Log.v("aCal", listDate[j]);
					dateParts = listDate[j].split("/");
					y = Integer.parseInt(dateParts[0]);
					m = Integer.parseInt(dateParts[1]);
					d = Integer.parseInt(dateParts[2]);
					// 背景画像
					remoteViews.setImageViewBitmap(
							getResources().getIdentifier("WidgetImage"+String.valueOf(j+1),"id",getPackageName())
						,	dd.init(y,m,d).widgetDayImage(
								context
							,	72
							,	80
							, 	(j==0)?Const.WIDGET_ROUND_LEFT:((j==6)?Const.WIDGET_ROUND_RIGHT:Const.WIDGET_ROUND_NONE)
							)
						);
					// View ids are looked up by name, so j=0 resolves "WidgetWeekRoot1"; the
					// layout must define ids 1 to 7 for each prefix used.
					remoteViews.setOnClickPendingIntent(getResources().getIdentifier("WidgetWeekRoot"+String.valueOf(j+1),"id",getPackageName()), makeClickIntent(context, listDate[j], req++));
					// 日付テキスト
					remoteViews.setTextViewText(getResources().getIdentifier("WidgetText"+String.valueOf(j+1),"id",getPackageName()),String.valueOf(m)+"/"+String.valueOf(d));
					if(dd.is_holiday(y, m, d)) {	// 赤
						remoteViews.setTextColor(getResources().getIdentifier("WidgetText"+String.valueOf(j+1),"id",getPackageName()), Color.RED);
					}
					// The event check runs after the holiday check, so a day that is both ends up
					// blue.
					if(dd.is_event(y, m, d)) {		// 青
						remoteViews.setTextColor(getResources().getIdentifier("WidgetText"+String.valueOf(j+1),"id",getPackageName()), Color.BLUE);
					}
				}

				// ウィジットの更新
				appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
			}
		} // end public void update

		/**
		 * クリックイベントを追加
		 */
		public PendingIntent makeClickIntent(Context context, String memoCal_code, int appWidgetId) {
			// Intentを作成します
			Intent intent = new Intent(context, DayActivity.class);
			intent.putExtra("memoCal_code", memoCal_code);
			intent.putExtra("from", "widget");

			// PendingIntent.getActivity with FLAG_UPDATE_CURRENT reuses a matching pending intent
			// and replaces its extras, so the distinct request codes are what keep each cell's
			// date separate.
			return PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	} // end inner class WidgetUpdateService
	/* ********************************************************************
	 * inner class +end
	 ******************************************************************** */
}
