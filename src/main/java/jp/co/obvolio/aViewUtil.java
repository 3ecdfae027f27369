package jp.co.obvolio;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class aViewUtil {
	/**
	 * 親 View 下の全 ImageView を取得
	 * @param v	親 View
	 * @return	ImageView配列
	 */
	public static ImageView[] getAllImage(ViewGroup v) {
		final ArrayList<View> t = getAllView(v, "android.widget.ImageView");
		final ImageView[] r = new ImageView[t.size()];
		for (int i = 0; i < t.size(); i++)
			r[i] = (ImageView) t.get(i);
		return r;
	}

	/**
	 * 親 View 下の全 TextView を取得
	 * @param v	親 View
	 * @return	TextView配列
	 */
	public static TextView[] getAllText(ViewGroup v) {
		final ArrayList<View> t = getAllView(v, "android.widget.TextView");
		final TextView[] r = new TextView[t.size()];
		for (int i = 0; i < t.size(); i++)
			r[i] = (TextView) t.get(i);
		return r;
	}

	/**
	 * 親 View 下の全 RadioButton を取得
	 * @param v	親 View
	 * @return	RadioButton配列
	 */
	public static RadioButton[] getAllRadio(ViewGroup v) {
		final ArrayList<View> t = getAllView(v, "android.widget.RadioButton");
		final RadioButton[] r = new RadioButton[t.size()];
		for (int i = 0; i < t.size(); i++)
			r[i] = (RadioButton) t.get(i);
		return r;
	}

	/**
	 * 親 View 下の指定された Class 型の View を全て取得
	 * @param v	親 View
	 * @param targetClass	取得するクラス名
	 * @return	指定したクラス名のViewリスト
	 */
	public static ArrayList<View> getAllView(ViewGroup v, String targetClass) {
		// The search goes down only through LinearLayout and FrameLayout children, and class names
		// must match exactly. Subclasses of the target and views in other containers are not
		// found.
		final ArrayList<View> r = new ArrayList<View>();
		final int max = v.getChildCount();
		for (int i = 0; i < max; i++) {
			final String cName = v.getChildAt(i).getClass().getName();
			if (cName.equals(targetClass))
				r.add(v.getChildAt(i));
			else if (cName.equals("android.widget.LinearLayout"))
				r.addAll(getAllView((ViewGroup) v.getChildAt(i), targetClass));
			else if (cName.equals("android.widget.FrameLayout"))
				r.addAll(getAllView((ViewGroup) v.getChildAt(i), targetClass));
		}
		return r;
	}
	
	/**
	 * viewからbitmapを生成して保存する
	 * @param view
	 * @param activity
	 * @return
	 */
	public static Uri getDrawingCacheUri(View view, Activity activity) {
		final ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "title");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream outstream = null;
		try {
			outstream = activity.getContentResolver().openOutputStream(uri);
			boolean drawingCacheEnabled = view.isDrawingCacheEnabled();
			// Turning the cache off and then on forces a fresh capture of the view. Its previous
			// cache setting is put back afterwards.
			view.setDrawingCacheEnabled(false);
			view.setDrawingCacheEnabled(true);
			view.setDrawingCacheBackgroundColor(Color.WHITE);
			view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
			view.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, outstream);
			view.setDrawingCacheEnabled(drawingCacheEnabled);
			outstream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A failure before the close above leaves the stream open; closing again does nothing.
			close(outstream);
		}
		return uri;
	}

	/**
	 * Closes a stream that a failure may have left open; null or an already closed stream is
	 * fine.
	 */
	public static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
