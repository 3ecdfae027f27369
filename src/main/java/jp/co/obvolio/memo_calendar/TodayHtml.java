package jp.co.obvolio.memo_calendar;

import java.io.Serializable;

/**
 * 本日ページ表示用
 */
public class TodayHtml implements Serializable {
	/** シリアルバージョン */
	private static final long serialVersionUID = 1L;
	/** 祝日 */
	public String holiday;
	/** 誕生日 */
	public String birth;
	/** 忌日 */
	public String death;
	/** 主な出来事 */
	public String event;
}
