/*
 * Builds the page URL for a month and day, serves the result from a TodayCache when one loads, and
 * otherwise downloads the page on a background thread. The thread splits the page into four HTML
 * sections by matching level-2 headers against a header array, then posts onLoaded back through a
 * Handler. Subclasses override onLoaded to show the result and must call super so it gets cached.
 * The worker thread writes the shared todayHtml field before posting, and the UI thread reads it
 * afterwards.
 */
package jp.co.obvolio.memo_calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import jp.co.obvolio.aViewUtil;

public class WikipediaTodayLoader{
	private Context context;
	public static final int TYPE_EVENT = 0;
	public static final int TYPE_BIRTH = 1;
	public static final int TYPE_DEATH = 2;
	public static final int TYPE_HOLIDAY = 3;

	
	/**
	 * Set to loading and loaded by the download thread; the cache path leaves it as it is.
	 */
	public int     loadState = STATE_PRELOAD;
	public static final int STATE_PRELOAD = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_LOADED = 2;
	public String eventHtml = "";
	public String birthHtml = "";
	public String deathHtml = "";
	public String holidayHtml = "";
	private ProgressDialog progressDialog;
	/**
	 * Bound to the looper of the thread that constructs the loader, so posted runnables run there.
	 */
	private Handler handler = new Handler();
	public TodayHtml todayHtml = new TodayHtml();
	public TodayCache todayCache;
	
	/**
	 * Called on the handler's thread with the finished sections; the default stores them in the
	 * cache.
	 */
	public void onLoaded(TodayHtml todayHtml){
		todayCache.save(todayHtml);
	}
	
	public void load(int month, int day){
		todayCache = new TodayCache(
				month,
				day,
				context.getString(R.string.wikipediaTodayLocale)
			);
		String path;
		try {
			// Example: month 3, day 5 picks the date format at index 2, formats it with 5,
			// URL-encodes it as UTF-8 and appends it after a slash.
			path = "http://" + 
					context.getString(R.string.wikipediaTodayXmlURL) +
					"/" +
					URLEncoder.encode(
						String.format(
								context.getResources().getStringArray(R.array.wikipediaTodayXmlDateFormat)[month - 1],
								day
						),
						"UTF-8"
					);
			
			todayHtml = new TodayHtml();

			if(todayCache.exists()){
				todayHtml = todayCache.load();
				// A cache file that fails to load falls back to a fresh download.
				if(todayHtml != null){
					onLoaded(todayHtml);
				}else{
					todayHtml = new TodayHtml();
					load(path);
				}
			}else{
				load(path);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The spinner is dismissed by the posted success runnable, or after a failed download.
	 */
	public void load(String path){
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	
		thread = new TodayLoaderThread(context, path, this);
		
		thread.start();
	}
	
	public static final int HANDLE_SET_INIT   = 0;
	public static final int HANDLE_SET_TEXT   = 1;
	public static final int HANDLE_LOAD_START = 2;
	public static final int HANDLE_LOAD_END = 3;
	TodayLoaderThread thread;
	private class TodayLoaderThread extends Thread{
		Context context;
		String path;
		WikipediaTodayLoader loader;
		
		public TodayLoaderThread(Context context, String path, WikipediaTodayLoader wikiLoader){
			this.path = path;
			this.context = context;
			this.loader = wikiLoader;
		}
		
		/**
		 * Reads the page line by line; type holds the section that later lines belong to, and -1
		 * drops them.
		 */
		public void run(){
			BufferedReader in = null;
			try {
				loadState = STATE_LOADING;
				URL u = new URL(path);
				URLConnection connection = u.openConnection();

			    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			    String         line;
			    
			    StringBuffer bufEvents  = new StringBuffer();
			    StringBuffer bufBirths  = new StringBuffer();
			    StringBuffer bufDeaths  = new StringBuffer();
			    StringBuffer bufHolidays = new StringBuffer();

			    int type = -1;
			    
		        String[] headerArray = context.getResources().getStringArray(R.array.wikipediaTodayXmlHeaderArray);
			    
				while((line = in.readLine()) != null){
					// A level-2 header whose text matches header entry i switches to section i. It
					// is cleared so only an empty line is kept. An unmatched header sets -1 and
					// drops everything until the next match.
					if(line.startsWith("<h2><span ")){	//Text is contents header 
						type = -1;
						for(int i = 0 ; i < headerArray.length; i++){
							if(line.endsWith(">" + headerArray[i] + "</span></h2>")){
								type = i;
								line = "";
								break;
							}
						}
					}else
					if(line.startsWith("<h3><span ")){	//Text is sub header 
						// Keeps only the text before the closing span; "<h3><span
						// id=\"a\">Sports</span></h3>" becomes "<h3>Sports</h3>".
						line = "<h3>" + line.replaceAll("<h3>.+>(.+?)<\\/span><\\/h3>", "$1")	+ "</h3>";
					}else{
						// Table and div layout lines are skipped; header lines never reach this
						// test.
						if(line.startsWith("<div ")   ||
							line.startsWith("</div>") ||
							line.endsWith("</div>")   ||
							line.startsWith("<table ") ||
							line.startsWith("<tr")  ||
							line.startsWith("<td")  ||
							line.startsWith("<th")  ||
							line.endsWith("</table>") ||
							line.startsWith("</tr>")
						){continue;}
					}
						
					// Header entries beyond index 3 have no case, so their lines are discarded.
					switch(type){
					case TYPE_EVENT:
						bufEvents.append(line).append("\n");
						break;
					case TYPE_BIRTH:
						bufBirths.append(line).append("\n");
						break;
					case TYPE_DEATH:
						bufDeaths.append(line).append("\n");
						break;
					case TYPE_HOLIDAY:
						bufHolidays.append(line).append("\n");
						break;
					}
				}

				// Escaping the section before it fills the CSS template, then parsing with
				// Html.fromHtml, decodes the entities back so the resulting text carries the
				// section's markup.
				todayHtml.event   = Html.fromHtml(
						context.getString(
								R.string.wikipediaTodayCSS,
								TextUtils.htmlEncode(bufEvents.toString())
								)).toString();
				todayHtml.birth   = Html.fromHtml(
						context.getString(
								R.string.wikipediaTodayCSS,
								TextUtils.htmlEncode(bufBirths.toString())
								)).toString();
				todayHtml.death   = Html.fromHtml(
						context.getString(
								R.string.wikipediaTodayCSS,
								TextUtils.htmlEncode(bufDeaths.toString())
								)).toString();
				todayHtml.holiday = Html.fromHtml(
						context.getString(
								R.string.wikipediaTodayCSS,
								TextUtils.htmlEncode(bufHolidays.toString())
								)).toString();
				loadState = STATE_LOADED;

				// Runs on the handler's thread: it clears the thread reference, delivers the
				// result and closes the spinner.
				handler.post(new Runnable(){
					public void run() {
						loader.thread = null;
						loader.onLoaded(todayHtml);
						progressDialog.dismiss();
					}
				});
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// After a read failure only the spinner is closed, and onLoaded is not called.
				handler.post(new Runnable(){
					public void run() {
						progressDialog.dismiss();
					}
				});
			} finally {
				// The reader and its network stream are released whether the download ended or
				// failed.
				aViewUtil.close(in);
			}
		}
	}

	public WikipediaTodayLoader(Context context) {
		this.context = context;
	}
	
}
