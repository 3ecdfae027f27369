package jp.co.obvolio.memo_calendar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.WindowManager;

/**
 * 設定保持
 */
public class Pref {
	/** インスタンス */
	private static Pref instance;
	/** SharedPreferences */
	public SharedPreferences pref;
	/** コンテキスト */
	private Context mContext;
	/** 文字色 */
	int fgColor;
	/** 背景色 */
	int bgColor;
	/** スキン番号 */
	int skinId ;
	/** フォントサイズ*/
	float textSize;
	/** 文字色（テキスト） */
	int textColor;
	/** 全画面表示 */
	public boolean fullscreen;
	/** 画面の向き */
	public int orientation;
	/** 週の起点 */
	public int beginOfWeek;
	/** 今日マーカー */
	public boolean todayMarker;
	/** パレット保持 */
	public boolean keepPalette;
	/** 祝日チェック */
	public boolean holiday;
	/** 直前のバージョン */
	public int lastVersionCode;

	/**
	 * コンストラクタ
	 */
	private Pref(Context context) {
		// One shared instance holds settings for the whole process, so it keeps the application
		// context and no activity.
		mContext = context.getApplicationContext();
		// デフォルトの共有プリファレンスを取得
		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		load();
	}

	/**
	 * インスタンス取得
	 * @param context
	 */
	public static Pref getInstance(Context context) {
		if( instance == null ) {
			instance = new Pref(context);
		}
		else {
			// Later calls swap in the newest context's application but do not reload, so settings
			// stay as read when first created until load() runs again.
			instance.setContext( context );
		}
		return instance;
	}

	/**
	 * コンテキストセット
	 * @param context
	 */
	private void setContext( Context context ) {
		// load() reads resources through this context, so it must be valid when load() is called.
		mContext = context.getApplicationContext() ;
	}

	/**
	 * 設定取得
	 */
	public void load() {
		// 全画面表示
		fullscreen = pref.getBoolean("fullscreen", false);
		// 画面の向き
		orientation = Integer.valueOf(pref.getString("orientation","1"));
		// 週の起点
		beginOfWeek = Integer.valueOf(pref.getString("beginOfWeek","1"));
		// スキン
		skinId = Integer.valueOf(pref.getString("skin","8"));
		// 背景色
		bgColor = mContext.getResources().getColor( mContext.getResources().getIdentifier("bg"+String.valueOf(skinId),"color",mContext.getPackageName()));
		// 文字色
		fgColor = mContext.getResources().getColor( mContext.getResources().getIdentifier("fg"+String.valueOf(skinId),"color",mContext.getPackageName()));
		// フォントサイズ
		textSize = Float.parseFloat(pref.getString("textSize", "15"));
		// 今日マーカー
		todayMarker = pref.getBoolean("todayMarker", true);
		// パレット保持
		keepPalette = pref.getBoolean("keepPalette", false);
		// 祝日チェック
		holiday = pref.getBoolean("holiday", true);
		// 直前のバージョン
		lastVersionCode = pref.getInt("lastVersionCode", 0);
	}

	/**
	 * 設定適用
	 */
	public void setScreen(Activity activity) {
		// 全画面表示
		if(pref.getBoolean("fullscreen", false)) {
			// Reads the preference directly rather than the cached field, so the window reflects
			// the stored value even before load() is called again.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// 画面の向き
		switch(Integer.valueOf(pref.getString("orientation", "1"))) {
			// Values other than 1 to 3 leave the requested orientation unchanged.
			case 1:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case 2:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case 3:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
		}
	}
}
