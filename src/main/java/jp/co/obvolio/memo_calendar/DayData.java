/*
 * Stores one day's handwritten memo as a PNG plus a quarter-size thumbnail in a per-app directory,
 * and renders those images for home-screen widgets. init points an object at a day by setting y,
 * m, d and both file paths; load, save, delete and the widget renderers then act on that day. The
 * one-argument constructor leaves the paths empty until init is called. widgetWeekImage re-inits
 * the same object for each cell it draws. Holiday and event checks are forwarded to an aEvent
 * loaded from the holidays string resource.
 */
package jp.co.obvolio.memo_calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import jp.co.obvolio.aEvent;

public class DayData
{
	/**
	 * dataFile and thumbFile stay empty until init sets them.
	 */
	protected String dataPath,
										dataFile = "", 		// イメージデータファイル
										thumbFile = ""; 	// 縮小したイメージデータファイル
	protected Boolean init = false;

	/**
	 * -1 means no day has been chosen. The no-argument is_holiday and is_event return false while
	 * any of y, m or d is still -1.
	 */
	protected int y = -1, m = -1, d = -1;
	public Context context;
	private aEvent aevent;

	public DayData(Context context)
	{
		this.context = context;

		// データ保存用ディレクトリの設定（SDカードかローカルか）
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// SDカード（外部ストレージ）
			dataPath = "/sdcard" + "/" + "jp.co.obvolio.memo_calendar";
		} else {
			// ローカル（内部ストレージ）
			dataPath = Environment.getDataDirectory() + "/" + "jp.co.obvolio.memo_calendar";
		}

		// ディレクトリがあるか
		dirCheck(dataPath);

		aevent = new aEvent();

		try {
			// 休日情報のファイルを読み込む
			aevent.load(context.getString(R.string.holidays));
		} catch (Resources.NotFoundException e) {
			Log.d("constructor", e.getMessage());
		}
	}

	/**
	 * Does the same setup as the single-argument constructor plus init, except that init runs
	 * before aevent is created.
	 */
	public DayData(Context context, int y, int m, int d) {
		this.context = context;

		// データ保存用ディレクトリの設定（SDカードかローカルか）
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// SDカード（外部ストレージ）
			dataPath = "/sdcard" + "/" + "jp.co.obvolio.memo_calendar";
		} else {
			// ローカル（内部ストレージ）
			dataPath = Environment.getDataDirectory() + "/" + "jp.co.obvolio.memo_calendar";
		}

		// ディレクトリがあるか
		dirCheck(dataPath);

		// 初期化
		init(y,m,d);

		aevent = new aEvent();

		try {
			// 休日情報のファイルを読み込む
			aevent.load(context.getString(R.string.holidays));
		} catch (Resources.NotFoundException e) {
			Log.d("constructor", e.getMessage());
		}
	}

	//初期化メソッド
	//日付から保存ファイル名を設定する
	public DayData init(int y, int m, int d){
		this.y = y; this.m = m; this.d = d;
		// The parts are not zero-padded, so day 5 of month 3 gives files named year-3-5.png and
		// year-3-5_th.png.
		String ymd = String.valueOf(y) + "-" +
										String.valueOf(m) + "-" +
										String.valueOf(d) ;
		dataFile  = this.dataPath + "/" + ymd + ".png";				// イメージデータファイル
		thumbFile = this.dataPath + "/" + ymd + "_th.png";	// 縮小したイメージデータファイル

		init = true;
		return this;
	}

	//指定した1日を削除する
	public void delete(){
		// The image and the thumbnail are removed in separate tries, so a failure on one still
		// lets the other be deleted. Failures are only logged.
		File file = new File(dataFile);
		try{
			if (file.exists()) {
				if (file.delete() == false) {
				   Log.d("delete", "file delete error : " + file.getName());
				}
			}
		}catch(Exception e){
			Log.d("delete", e.getMessage());
		}

		file = new File(thumbFile);
		try{
			if (file.exists()) {
				if (file.delete() == false) {
				   Log.d("delete", "file delete error : " + file.getName());
				}
			}
		}catch(Exception e){
			Log.d("delete", e.getMessage());
		}
	}

	//指定した月を削除する
	public void delete(int y, int m){
		// Calendar months are 0-based, hence m-1. getActualMaximum then gives the month's length,
		// e.g. 29 for a leap-year February, so every day file of that month is removed through one
		// reused helper.
		Calendar cal = Calendar.getInstance();
		cal.set(y, m-1, 1);
		DayData dd = new DayData(context);
		for(int d = 1; d <= cal.getActualMaximum(Calendar.DATE); d++)
		{
			dd.init(y, m, d);
			dd.delete();
		}
		dd.context = null;
	}

	// ディレクトリの存在確認
	protected boolean dirCheck(String path){
		// Returns true if the directory already existed, or once mkdirs has been called without
		// throwing.
		boolean result = false;
		File dir = new File(path);
		try {
			if (dir.exists() == false) {
				//フォルダが存在しない場合はフォルダを生成
				try {
					dir.mkdirs();
					result = true;
				} catch (Exception e) {
				}
			} else {
				result = true;
			}
		} catch (SecurityException e) {
		}
		return result;
	}

	// / ファイルの存在確認
	public boolean exists(){
		boolean result = false;
		File file = new File(dataFile);
		try {
			// A zero-length file counts as absent, and so does any exception, so load never tries
			// to decode an empty file.
			if (file.length() != 0 &&
					file.exists() &&
					file.isFile() &&
					file.canRead() &&
					file.canWrite())
			{
				result = true;
			}
		} catch (Exception e) {
		}
		return result;
	}

	// ロード
	public Bitmap load(){
		// Returns null when no usable file exists. BitmapFactory also returns null for data it
		// cannot decode.
		return (this.exists()) ? BitmapFactory.decodeFile(dataFile) : null;
	}

	/**
	 * リサイズ
	 *
	 * @param bmp
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap resizeBitmap(Bitmap bmp, int width, int height) {
		// Taking the smaller ratio fits the whole image inside width by height with its aspect
		// ratio kept. For example, a 400x300 bitmap fitted into 200x200 gets scale min(0.5, 0.667)
		// = 0.5 and comes out 200x150.
		float scale = Math.min(
				(float)width / (float)bmp.getWidth(),
				(float)height / (float)bmp.getHeight());
		Matrix m = new Matrix();
		m.postScale(scale, scale);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
	}

	// / セーヴ
	public void save(Bitmap bmp) {
		// Errors while writing the main image are swallowed, and the thumbnail is still attempted
		// afterwards.
		try {
			// ファイルのオープン
			FileOutputStream fos = new FileOutputStream(dataFile);
			try {
				// セーヴ
				bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (Exception e) {
			} finally {
				// ファイルのクローズ
				fos.close();
			}
		} catch (Exception e) {
		}

		// 1/4のサムネイルを生成
		try {
			// The size uses integer division, so a 480x800 image gives a 120x200 thumbnail,
			// matching the 0.25 scale below.
			Bitmap bmpThumb = Bitmap.createBitmap(
					bmp.getWidth() / 4,
					bmp.getHeight() / 4,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpThumb);

			// 背景色を描画
			canvas.drawColor(bmp.getPixel(0, 0));
			// 縮小して描画
			Matrix mtx = new Matrix();
			mtx.postScale(0.25f, 0.25f);
			canvas.drawBitmap(bmp, mtx, new Paint());

			// ファイルのオープン
			FileOutputStream fos = new FileOutputStream(thumbFile);
			try {
				// セーヴ
				bmpThumb.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				// サムネイル情報の削除
				bmpThumb.recycle();
			} catch (Exception e) {
			} finally {
				// ファイルのクローズ
				fos.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the day's image flattened onto its top-left pixel color, or a 1x1 white bitmap when
	 * no memo loads, so the result is never null.
	 */
	public Bitmap widgetImage() {
		// イメージを取得する
		Bitmap bmp = load();

		Bitmap bmpthumb;
		if (bmp == null) {
			bmpthumb =
					Bitmap.createBitmap(
							1, 1,
							Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpthumb);
			// 背景色を描画
			canvas.drawColor(Color.WHITE);
		} else {
			bmpthumb = Bitmap.createBitmap(
					bmp.getWidth(),
					bmp.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmpthumb);

			// 背景色を描画
			canvas.drawColor(bmp.getPixel(0, 0));
			// イメージを描画
			Matrix mtx = new Matrix();
			canvas.drawBitmap(bmp, mtx, new Paint());
		}

		return bmpthumb;
	}

	/**
	 * Produces the day image fitted into width by height dp, with only its bottom corners rounded.
	 */
	public Bitmap widgetDayImage(Context context, float width, float height) {
		// ウィジェットの幅・高さをセット
		int widgetImageWidth = dp2px(width);
		int widgetImageHeight = dp2px(height);
		// 画像をウィジェットサイズにリサイズする
		Bitmap bmp = resizeBitmap(widgetImage(), widgetImageWidth, widgetImageHeight);
		// The aspect ratio is kept, so the mask follows the size that the image gets.
		widgetImageWidth = bmp.getWidth();
		widgetImageHeight = bmp.getHeight();
		// 描画 bmp
		Canvas canvas = new Canvas(bmp);

		// マスク用のビットマップの生成
		Bitmap bmpmask =
				Bitmap.createBitmap(
						widgetImageWidth,
						widgetImageHeight + dp2px(5.f),
						Bitmap.Config.ARGB_8888);

		// 描画 bmpmask
		Canvas canvasmask = new Canvas(bmpmask);
		// 描画するときに使うPaint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 描画するPaintの色をを赤に
		paint.setColor(Color.RED);
		RectF rect = new RectF(
				0, 0,
				bmpmask.getWidth(),
				bmpmask.getHeight());
		// 角丸を描画
		canvasmask.drawRoundRect(
				rect,
				dp2px(5.f),
				dp2px(5.f),
				paint);
		// DST_IN keeps image pixels only where the mask is opaque. Only the mask's alpha matters,
		// so the red color never shows.
		paint.setXfermode(
				new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(
				// マスク用ビットマップ
				bmpmask,
				0,
				// 下側の角だけを丸めるため上にずらす
				0 - dp2px(5.f),
				paint);

		return bmp;
	}

	/**
	 * Any roundCorner value other than the four Const codes returns the resized image with no mask
	 * and no lines.
	 */
	public Bitmap widgetDayImage(Context context, float width, float height, int roundCorner) {
		Bitmap bmp;
		if (roundCorner == Const.WIDGET_ROUND_BOTH) {
			bmp = widgetDayImage(context, width, height);
		} else {
			// ウィジェットの幅・高さをセット
			int widgetImageWidth = dp2px(width);
			int widgetImageHeight = dp2px(height);
			// 画像をウィジェットサイズにリサイズする
			bmp = resizeBitmap(widgetImage(), widgetImageWidth, widgetImageHeight);
			// The aspect ratio is kept, so the mask and lines follow the size that the image gets.
			widgetImageWidth = bmp.getWidth();
			widgetImageHeight = bmp.getHeight();
			// 描画 bmp
			Canvas canvas = new Canvas(bmp);

			// マスク用のビットマップの生成
			Bitmap bmpmask =
					Bitmap.createBitmap(
							widgetImageWidth + dp2px(5.f),
							widgetImageHeight + dp2px(5.f),
							Bitmap.Config.ARGB_8888);

			// 描画 bmpmask
			Canvas canvasmask = new Canvas(bmpmask);
			// 描画するときに使うPaint
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// 描画するPaintの色をを赤に
			paint.setColor(Color.RED);
			RectF rect = new RectF(
					0, 0,
					bmpmask.getWidth(),
					bmpmask.getHeight());
			// 角丸を描画
			canvasmask.drawRoundRect(
					rect,
					dp2px(5.f),
					dp2px(5.f),
					paint);
			paint.setXfermode(
					new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// 区切り線
			Paint linePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The dark line (black at alpha 50) marks a right edge and the light line (white at
			// alpha 50) marks a left edge. Each stroke is 6 dp wide and centered on the edge, so
			// only half of it lands inside the bitmap.
			linePaint1.setARGB(50, 0, 0, 0);
			linePaint1.setStrokeWidth(dp2px(6.0f));
			Paint linePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
			linePaint2.setARGB(50, 255, 255, 255);
			linePaint2.setStrokeWidth(dp2px(6.0f));
			if (roundCorner == Const.WIDGET_ROUND_LEFT) {
				// With the mask at x = 0, it overhangs the right side, so only the bottom-left
				// corner is rounded.
				canvas.drawBitmap(bmpmask, 0, 0 - dp2px(5.f), paint);
				// 右側の区切り線の表示
				canvas.drawLine(
						widgetImageWidth, 0,
						widgetImageWidth, widgetImageHeight,
						linePaint1);
			} else if (roundCorner == Const.WIDGET_ROUND_RIGHT) {
				// Shifting the mask 5 dp left as well pushes the left corners out, leaving only
				// the bottom-right corner rounded.
				canvas.drawBitmap(bmpmask, 0 - dp2px(5.f), 0 - dp2px(5.f), paint);
				// 左側の区切り線の表示
				canvas.drawLine(
						0, 0,
						0, widgetImageHeight,
						linePaint2);
			} else if (roundCorner == Const.WIDGET_ROUND_NONE) {
				// 右側の区切り線の表示
				canvas.drawLine(
						widgetImageWidth, 0,
						widgetImageWidth, widgetImageHeight,
						linePaint1);
				// 左側の区切り線の表示
				canvas.drawLine(
						0, 0,
						0, widgetImageHeight,
						linePaint2);
			}
		}

		return bmp;
	}

	//今週を描画
	public Bitmap widgetWeekImage(Context context, float width, float height,
																String[] calendarMatrixFull) {

		// Lays the given dates side by side in columns one-seventh of the width, then rounds the
		// bottom corners the same way as widgetDayImage. Each entry must have the form
		// "year/month/day".
		int widgetImageWidth = dp2px(width);
		int widgetImageHeight = dp2px(height);

		Bitmap bmp =
				Bitmap.createBitmap(
						widgetImageWidth,
						widgetImageHeight,
						Bitmap.Config.ARGB_8888);

		// Draw bitmap - イメージ
		Canvas canvas = new Canvas(bmp);

		float x = 0;
		// Cell positions are kept in dp and converted for each cell. For example, a 350 dp width
		// gives 50 dp cells at x = 0, 50, 100 and so on, each 100 px wide at density 2.
		float cellWidth = width/7;
		int iCellWidth = dp2px(cellWidth);
		for (int s = 0; s < calendarMatrixFull.length; s++) {
			String dList[] = calendarMatrixFull[s].split("/");

			init(
					// 年
					Integer.parseInt(dList[0]),
					// 月
					Integer.parseInt(dList[1]),
					// 日
					Integer.parseInt(dList[2]));
			// Each image is stretched to fill its whole cell rather than fitted, so the 1x1 white
			// placeholder fills the cell of a day with no memo.
			Bitmap thumb = widgetImage();

			// 縮小して描画
			canvas.drawBitmap(
					thumb, new Rect(
							0, 0,
							thumb.getWidth(),
							thumb.getHeight()),
					new Rect(
							dp2px(x), 0,
							dp2px(x) + iCellWidth, widgetImageHeight),
					new Paint());

			// 次のセルの左座標
			x += cellWidth;
		}

		// マスク用のビットマップの生成
		Bitmap bmpmask =
				Bitmap.createBitmap(
						widgetImageWidth,
						widgetImageHeight + dp2px(5.f),
						Bitmap.Config.ARGB_8888);

		// 描画 bmpmask
		Canvas canvasmask = new Canvas(bmpmask);
		// 描画するときに使うPaint
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Paintの色ををあかに
		paint.setColor(Color.RED);
		RectF rect = new RectF(
				0, 0,
				bmpmask.getWidth(),
				bmpmask.getHeight());
		// 角丸を描画
		canvasmask.drawRoundRect(
				rect,
				dp2px(5.f),
				dp2px(5.f),
				paint);
		paint.setXfermode(
				new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(
				bmpmask,
				0,
				// 下側の角だけを丸めるため上にずらす
				0 - dp2px(5.f),
				paint);

		return bmp;
	}

	 /** 休日判定
	 *
	 * @return 休日の場合はtrue
	 */
	public boolean is_holiday() {
		return (y == -1 || m == -1 || d == -1) ? false : aevent.is_holiday(y, m, d);
	}

	 /** 休日判定
	 *
	 * @param y
	 *            年
	 * @param m
	 *            月
	 * @param d
	 *            日
	 * @return 休日の場合はtrue
	 */
	public boolean is_holiday(int y, int m, int d) {
		return aevent.is_holiday(y, m, d);
	}

	 /** 記念日判定
	 *
	 * @return 記念日の場合はtrue
	 */
	public boolean is_event() {
		return (y == -1 || m == -1 || d == -1) ? false : aevent.is_event(y, m, d);
	}

	 /** 記念日判定
	 *
	 * @param y
	 *            年
	 * @param m
	 *            月
	 * @param d
	 *            日
	 * @return 記念日の場合はtrue
	 */
	public boolean is_event(int y, int m, int d) {
		return aevent.is_event(y, m, d);
	}

	/**
	 * デバイス非依存(dp)をデバイス依存(px)に変換します。
	 * @param dp
	 * @return
	 */
	public int dp2px(float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 5 dp at density
		// 2.625 gives 13.125 + 0.5, which becomes 13 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * デバイス依存(px)をデバイス非依存(dp)に変換します。
	 * @param px
	 * @return
	 */
	public float px2dp(int px) {
		// Inverse of dp2px, without rounding.
		return px / context.getResources().getDisplayMetrics().density;
	}
}
