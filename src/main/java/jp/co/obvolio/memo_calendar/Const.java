/*
 * Holds the broadcast action strings for each widget's update and the codes that choose which
 * corners DayData rounds on a day image.
 */
package jp.co.obvolio.memo_calendar;

/**
 * 定数値を管理するクラス
 *
 */

public class Const
{
	public static String ACTION_WIDGET1_UPDATE		= "jp.co.obvolio.memo_calendar_widget1_action_update";
	public static String ACTION_WIDGET2_UPDATE		= "jp.co.obvolio.memo_calendar_widget2_action_update";
	public static String ACTION_WIDGET3_UPDATE		= "jp.co.obvolio.memo_calendar_widget3_action_update";
	public static String ACTION_WIDGET4_UPDATE		= "jp.co.obvolio.memo_calendar_widget4_action_update";
	public static String ACTION_WIDGET_THISWEEK_UPDATE		= "jp.co.obvolio.memo_calendar_widget_thisweek_action_update";	// 今週
	public static String ACTION_WIDGET_THISMONTH_UPDATE		= "jp.co.obvolio.memo_calendar_widget_thismonth_action_update";	// 今月

	/**
	 * Passed as roundCorner to DayData.widgetDayImage: BOTH rounds the bottom corners, LEFT and
	 * RIGHT round one bottom corner and add a divider, NONE only adds dividers.
	 */
	public static int WIDGET_ROUND_LEFT		= 1;
	public static int WIDGET_ROUND_RIGHT	= 2;
	public static int WIDGET_ROUND_BOTH		= 3;
	public static int WIDGET_ROUND_NONE		= 4;
}
