/*
 * Caches one TodayHtml per month, day and language as a Java-serialized file, stored on external
 * storage when it is mounted and under the data directory otherwise. The constructor fixes the
 * path and creates the directory. exists() accepts only a readable, writable regular file larger
 * than 5 bytes that was modified within the last seven days. load() returns null unless exists()
 * holds, and save() overwrites the file. Errors are printed and surface as a null or false result.
 */
package jp.co.obvolio.memo_calendar;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.Date;

import jp.co.obvolio.aViewUtil;

/**
 * 本日ページのキャッシュ管理
 */
public class TodayCache {
	/** データファイル（ディレクトリ＋ファイル名） */
	protected String dataFile = "";

	/** データファイルのディレクトリ */
	protected String dataPath = "";

	/**
	 * コンストラクタ
	 */
	public TodayCache(int month, int day, String lang) {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dataPath = "/sdcard/jp.co.obvolio.memo_calendar";
		}
		else {
			dataPath = Environment.getDataDirectory()+"/jp.co.obvolio.memo_calendar";
		}

		dirCheck(dataPath);

		// For example, month 1, day 8 and lang "ja" give ".../1-8.ja".
		dataFile = dataPath+"/"+String.valueOf(month)+"-"+String.valueOf(day)+"."+lang;
	}

	/**
	 * ディレクトリチェック（無ければ作成）
	 * @param path
	 * @return boolean 作成or既に有る場合はtrue
	 */
	protected boolean dirCheck(String path) {
		// The result becomes true once mkdirs returns without throwing, whatever boolean it
		// returns; the constructor does not look at the result.
		boolean result = false;
		
		File dir = new File(path);
		try {
			if(dir.exists()) {
				result = true;
			}
			else {
				try {
					dir.mkdirs();
					result = true;
				}
				catch(Exception e) {
					// mkdirsエラー
				}
			}
		}
		catch(SecurityException e) {
			// SDカードアクセス権限エラー
		}

		return result;
	}

	/**
	 * キャッシュ存在判定
	 * @return 無い・7日以上経過していたらfalse
	 */
	public boolean exists() {
		boolean result = false;
		File cache  = new File(dataFile);
		// 1 week
		long validInterval = 1000*60*60*24*7;

		try {
			if(cache.exists()) {
				// ファイルサイズが6byte以上
				if(cache.length() > 5) {
					// ファイル
					if(cache.isFile()) {
						// 読み書き可
						if(cache.canRead() && cache.canWrite()) {
							// 有効期限以内
							if(new Date().getTime() <= cache.lastModified()+validInterval) {
								result = true;
							}
						}
					}
				}
			}
		}
		catch(Exception e) {
		}

		return result;
	}

	/**
	 * データロード
	 */
	public TodayHtml load() {
		if(exists()==false) {
			// 無い・期限切れ
			return null;
		}

		FileInputStream file = null;
		ObjectInputStream in;
		TodayHtml todayHtml = null;
		try {
			file = new FileInputStream(dataFile);
			in = new ObjectInputStream(file) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class other than TodayHtml or String makes this throw
					// InvalidClassException, which the IOException handler catches, so load
					// returns null.
					String name = desc.getName();
					if(!name.equals(TodayHtml.class.getName()) && !name.equals(String.class.getName())) {
						throw new InvalidClassException(name, "Unexpected class in cache file");
					}
					return super.resolveClass(desc);
				}
			};
			todayHtml = (TodayHtml)in.readObject();
			in.close();
		}
		catch (StreamCorruptedException e) {
			e.printStackTrace();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		finally {
			// The file stream is closed here as well, which covers the case where the
			// ObjectInputStream constructor throws before in is assigned.
			aViewUtil.close(file);
		}

		return todayHtml;
	}

	/**
	 * データ保存
	 * @param todayHtml 保存するデータ
	 * @return boolean 保存成功判定
	 */
	public boolean save(TodayHtml todayHtml) {
		boolean result = false;
		FileOutputStream file = null;
		ObjectOutputStream out;
		try {
			// Opening a FileOutputStream truncates any existing cache file, so a failed write can
			// leave a short file that exists() then rejects.
			file = new FileOutputStream(dataFile);
			out = new ObjectOutputStream(file);
			out.writeObject(todayHtml);
			out.flush();
			out.close();
			// The result is true only after write, flush and close have all succeeded.
			result = true;
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			aViewUtil.close(file);
		}

		return result;
	}
}
