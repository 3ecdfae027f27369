/*
 * Drives the loading and showing of a popup interstitial ad, either through an
 * ADGInterstitialWindow built on the activity or through a wrapper class created by reflection.
 * Callers store location ids in the settings map, then call a preload or load method. loadAd asks
 * ADGShowController whether the key is due, records adKey as the request in flight, and hands an
 * internal listener to the window or wrapper. That listener relays results to the public listener
 * on the UI thread and clears adKey, and while adKey is set any new load is refused.
 * showADGInterstitial polls up to five times for a received window before showing it over the
 * activity's decor view.
 */
package com.socdm.d.adgeneration;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.socdm.d.adgeneration.ADGConsts.ADGInterstitialADNWID;
import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 各種ミドルウェアを使って<code>InterstitialAd</code>(ポップアップ広告)を配信するクラスです。
 */
public class ADGInterstitial {
	/**
	 * Instance of the reflected wrapper class, created lazily by ensureWrapper and set back to
	 * null on any reflection error or on timeout, so the next use creates it again.
	 */
	volatile Object millennialWrapper=null;
	protected ADGInterstitialListener listener;
	Activity activity;
	private Context context;
	
	ADGInterstitialWindow popUpWindow;
	private ADGConsts.ADGInterstitialADNWID network;
	private ADGInterstitialListener internalListener;
	private HashMap<String,String> settings = null;
	ADGShowController showController = null;
	/**
	 * True from startGettingLocation until finishGettingLocation; it gates the pause and resume
	 * calls and is passed to the wrapper's loadRequest.
	 */
	private Boolean locating = false;
	private Timer timeoutTimer = null;
	private ADGConsts.ADGInterstitialMode mode;
	/**
	 * Set when the internal listener reports a received ad and cleared by closePopUpWindow;
	 * scheduleWindowCheck shows the window only while it is true.
	 */
	boolean popUpShown=false;
	/**
	 * Key of the request in flight; while it is non-null loadAd returns at once, and fallbackTo,
	 * the timeout or a failed window setup clear it.
	 */
	volatile String adKey = null;
	private ADGConsts.ADGMiddleware middleware = ADGConsts.ADGMiddleware.NONE;
	
	public ADGInterstitial(Context context) {
		this.context = context;
		
		this.setActivity(context);
		this.settings = new HashMap<String,String>();
		// load() is called here once, before any loadAd call consults the controller.
		this.showController = new ADGShowController(context, "adginterstitialprefkey");
		
		this.showController.load();
	}
	
	/**
	 * An existing key is kept: adding a key that is already present does nothing, so replacing a
	 * value needs setLocationId or deleteSetting first.
	 */
	public void addSetting(String key, String value) {
		if (!this.settings.containsKey(key)) {
			this.settings.put(key, value);
		}
	}
	
	public void closePopUpWindow() {
		this.popUpShown = false;
		if (this.popUpWindow != null) {
			if (this.popUpWindow.isShowing()) {
				this.popUpWindow.dismiss();
			}
			this.popUpWindow = null;
		}
	}
	
	public void deleteSetting(String key) {
		if (this.settings.containsKey(key)) {
			this.settings.remove(key);
		}
	}

	public void finishGettingLocation() {
		this.locating = false;
	}


	public String getLocationId() {
		return this.getLocationId(ADGConsts.ADGInterstitialMode.INTERSTITIAL);
	}
	
	/**
	 * Each mode maps to its own settings key, so the interstitial and wrapper location ids can be
	 * stored side by side.
	 */
	public String getLocationId(ADGConsts.ADGInterstitialMode mode) {
		return this.settings.get(mode.getIdKey());
	}
	

	public HashMap<String, String> getSettings() {
		return settings;
	}
	
	public void loadInterstitialRequest() {
		this.loadInterstitialRequest("defautInterstital", 0);
	}
	public void loadInterstitialRequest(String key, int interval) {
		this.loadInterstitialRequest(key, interval, true);
	}
	/**
	 * Preloads and then schedules the show; the show keeps polling until the window reports a
	 * received ad, so the two steps can run back to back.
	 */
	public void loadInterstitialRequest(String key, int interval, boolean keepCache) {
		this.preloadInterstitialRequest(key, interval, keepCache);
		
		this.showADGInterstitial();
	}
	public void preloadInterstitialRequest() {
		this.preloadInterstitialRequest("defautInterstital", 0);
	}
	public void preloadInterstitialRequest(String key, int interval) {
		this.preloadInterstitialRequest(key, interval, true);
	}
	/**
	 * Selects the window path in INTERSTITIAL mode; key names the showController entry, and
	 * interval and keepCache reach the controller only the first time that key is seen.
	 */
	public void preloadInterstitialRequest(String key, int interval, boolean keepCache) {
		this.network = ADGConsts.ADGInterstitialADNWID.ADG;
		this.mode = ADGConsts.ADGInterstitialMode.INTERSTITIAL;
		this.loadAd(key,interval,keepCache);
	}
	
	/**
	 * Millennialの広告をロードします。
	 * このメソッドを呼び出すときには、あらかじめミドルウェアに必要なSDKをプロジェクトに追加をしておかなくてはなりません。
	 */
	public void loadMillennialRequest() {
		this.loadMillennialRequest("defautInterstital", 0);
	}
	
	/**
	 * Millennialの広告をロードします。
	 * このメソッドを呼び出すときには、あらかじめミドルウェアに必要なSDKをプロジェクトに追加をしておかなくてはなりません。
	 */
	public void loadMillennialRequest(String key, int interval) {
		this.loadMillennialRequest(key, interval, true);
	}
	
	/**
	 * Millennialの広告をロードします。
	 * このメソッドを呼び出すときには、あらかじめミドルウェアに必要なSDKをプロジェクトに追加をしておかなくてはなりません。
	 */
	public void loadMillennialRequest(String key, int interval, boolean keepCache) {
		this.network = ADGConsts.ADGInterstitialADNWID.MILLENNIAL;
		this.mode = ADGConsts.ADGInterstitialMode.MILLENIAL;
		this.loadAd(key, interval, keepCache);
	}
	
	/**
	 * Does nothing unless startGettingLocation has run; a reflection failure drops the wrapper and
	 * ends any load through handleWrapperError.
	 */
	public void pauseLocation() {
		if (this.locating) {
			switch(ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
				case MILLENNIAL:
					try {
						if (this.ensureWrapper()) {
							Method m;
							m = millennialWrapper.getClass().getMethod("stopLocation");
							m.invoke(this.millennialWrapper);
						}
					} catch (NoSuchMethodException e) {
						this.handleWrapperError(e);
					} catch (IllegalArgumentException e) {
						this.handleWrapperError(e);
					} catch (IllegalAccessException e) {
						this.handleWrapperError(e);
					} catch (InvocationTargetException e) {
						this.handleWrapperError(e);
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Same guard and error handling as pauseLocation, but it invokes the wrapper's resumeLocation.
	 */
	public void resumeLocation() {
		if (this.locating) {
			switch(ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
				case MILLENNIAL:
					try {
						if (this.ensureWrapper()) {
							Method m1;
							m1 = millennialWrapper.getClass().getMethod("resumeLocation");
							m1.invoke(this.millennialWrapper);
						}
					} catch (NoSuchMethodException e) {
						this.handleWrapperError(e);
					} catch (IllegalArgumentException e) {
						this.handleWrapperError(e);
					} catch (IllegalAccessException e) {
						this.handleWrapperError(e);
					} catch (InvocationTargetException e) {
						this.handleWrapperError(e);
					}
						break;
				default:
					break;
			}
		}
	}
	
	/**
	 * このオブジェクトを生成したアクティビティをセットします。
	 * @param activity Activityを渡して下さい。
	 */
	public void setActivity(Context activity) {
		// A context that is not an Activity leaves activity null, which later stops window
		// creation, UI-thread callbacks and showing.
		Activity act=null;
		if (activity instanceof Activity) {
			act = (Activity) activity;
		}
		
		this.activity = act;
	}
	
	public void setListener(ADGInterstitialListener l) {
		this.listener = l;
	}
	
	public void setLocationId(String id) {
		this.setLocationId(id, ADGConsts.ADGInterstitialMode.INTERSTITIAL);
	}
	public void setLocationId(String id, ADGConsts.ADGInterstitialMode mode) {
		this.settings.put(mode.getIdKey(), id);
	}
	
	public void setMiddleWare(ADGConsts.ADGMiddleware w) {
		this.middleware = w;
	}

	/**
	 * The map itself is stored, so later addSetting and setLocationId calls modify the caller's
	 * map.
	 */
	public void setSettings(HashMap<String, String> httpGetParams) {
		this.settings = httpGetParams;
	}
	
	public boolean showADGInterstitial() {
		// The first check runs after 5 ms with tryCount 0, so this call always returns true; it
		// does not report whether the ad was shown.
		return this.scheduleWindowCheck(0, 5);
	}
	
	/**
	 * locating is set before the wrapper call, so pause and resume stay active even if that call
	 * fails.
	 */
	public void startGettingLocation() {
		this.locating = true;
		
		switch(ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
			case MILLENNIAL:
				try {
					if (this.ensureWrapper()) {
						Method m;
						m = this.millennialWrapper.getClass().getMethod("startGettingLocation",Context.class);
						m.invoke(this.millennialWrapper, this.context);
					}
				} catch (NoSuchMethodException e) {
					this.handleWrapperError(e);
				} catch (IllegalArgumentException e) {
					this.handleWrapperError(e);
				} catch (IllegalAccessException e) {
					this.handleWrapperError(e);
				} catch (InvocationTargetException e) {
					this.handleWrapperError(e);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * adKey is cleared for every network so a new load can start; only for MILLENNIAL is the
	 * timeout timer also cancelled.
	 */
	private void fallbackTo(ADGConsts.ADGInterstitialADNWID fallbackNetwork) {
		this.adKey = null;
		if (fallbackNetwork == ADGConsts.ADGInterstitialADNWID.MILLENNIAL) {
			this.cancelTimeout();
		}
	}
	/**
	 * Dropping the wrapper makes ensureWrapper build a new one next time, and the current load is
	 * ended.
	 */
	private void handleWrapperError(Exception e) {
		LogUtils.d("Wrapper access Error:" + e.getMessage());
		this.millennialWrapper = null;
		this.fallbackTo(ADGConsts.ADGInterstitialADNWID.MILLENNIAL);
	}
	/**
	 * 広告をロードします。
	 * ADGの場合、<code>Activity</code>がセットされていないとウィンドウは生成されません。
	 */
	private void loadAd(String key, int interval, boolean keepCache) {
		// Empty settings or a load already in flight refuse the call outright, without touching
		// the show controller.
		if (this.settings.size() <= 0 || this.adKey != null) {
			return;
		}
		
		if (!this.showController.containsKey(key)) {
			this.showController.cache(key, interval, keepCache);
		}
		
		// When the controller says the key is not due, next(key) advances its state and nothing is
		// loaded or reported.
		if (!this.showController.isShow(key)) {
			this.showController.next(key);
			return;
		}
		
		this.adKey = key;
		
		// A new listener is built for each load, and every result path it handles ends in
		// fallbackTo, which clears adKey.
		this.internalListener = new ADGInterstitialListener() {
			@Override
			public void onFailedToReceiveInterstitialAd(String reason, ADGInterstitialADNWID failedNetwork) {
				closePopUpWindow();
				// The public listener is reached only through runOnUiThread; with no activity or
				// no listener the event is dropped, but adKey is still cleared.
				if (activity != null && listener != null) {
					activity.runOnUiThread(new Runnable() {
						String finalReason = reason;
						ADGInterstitialADNWID finalNetwork = failedNetwork;
						@Override
						public void run() {
							listener.onFailedToReceiveInterstitialAd(finalReason, finalNetwork);
						}
					});
				}
				fallbackTo(failedNetwork);
			}
			@Override
			public void onInterstitialClose(boolean preClosed) {
				if (activity != null && listener != null) {
					activity.runOnUiThread(new Runnable() {
						boolean finalClosed = preClosed;
						@Override
						public void run() {
							listener.onInterstitialClose(finalClosed);
						}
					});
				}
				// Only the reference is dropped here; adKey was already cleared when the ad was
				// received.
				popUpWindow = null;
			}
			@Override
			public void onReceiveInterstitialAd() {
				// This form only ends the load; it neither marks the popup shown nor notifies the
				// public listener.
				fallbackTo(ADGInterstitialADNWID.MILLENNIAL);
			}
			@Override
			public void onReceiveInterstitialAd(ADGInterstitialADNWID successNetwork) {
				popUpShown = true;
				// reset reads adKey before fallbackTo clears it, so this order must stay.
				showController.reset(adKey);
				if (activity != null && listener != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onReceiveInterstitialAd();
						}
					});
				}
				fallbackTo(successNetwork);
			}
			
		};
		
		switch(this.network) {
			case ADG:
				// Any old window is dismissed first, so this instance holds only one popup.
				this.closePopUpWindow();
				
				String locationId = this.settings.get(this.mode.getIdKey());
				
				if (this.activity != null && locationId != null && locationId.length() > 0) {
					this.popUpWindow = new ADGInterstitialWindow(this.activity, locationId, this.internalListener, this.mode, this.middleware);
					// Full-screen layout, unfocusable until scheduleWindowCheck makes it focusable
					// just before showing.
					this.popUpWindow.setWindowLayoutMode(DisplayUtils.getFP(), DisplayUtils.getFP());
					this.popUpWindow.setFocusable(false);
					this.popUpWindow.setBackgroundDrawable(this.popUpWindow.getBackground());
					
				} else {
					// No window is made, so no callback will come: the load ends here.
					this.adKey = null;
				}
				break;
			case MILLENNIAL:
				try {
					// Any earlier timer is cancelled first, so only one timeout can be pending.
					this.cancelTimeout();
					
					this.timeoutTimer = new Timer();
					
					// 15秒で応答がなければ読み込み状態を解除する
					this.timeoutTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The timeout ends its own timer and clears adKey; a late callback from
							// the wrapper can still arrive afterwards.
							cancelTimeout();
							millennialWrapper = null;
							adKey = null;
						}
					}, 15000);
					
					
					// With an empty location id nothing is invoked and the 15-second timeout
					// clears adKey; a failed ensureWrapper ends the load at once through
					// handleWrapperError.
					locationId = this.settings.get(this.mode.getIdKey());
					if (locationId != null && locationId.length() > 0 && this.ensureWrapper()) {
						// The parameter types must match the wrapper's loadRequest exactly, or
						// NoSuchMethodException ends the load.
						Method m = this.millennialWrapper.getClass().getMethod("loadRequest", String.class, Context.class, ADGInterstitialListener.class, Boolean.class, ADGInterstitialADNWID.class, String.class);
						m.invoke(this.millennialWrapper, locationId, this.context, this.internalListener, this.locating, ADGInterstitialADNWID.MILLENNIAL, key);
					}
					break;
				} catch (NoSuchMethodException e) {
					this.handleWrapperError(e);
				} catch (IllegalArgumentException e) {
					this.handleWrapperError(e);
				} catch (IllegalAccessException e) {
					this.handleWrapperError(e);
				} catch (InvocationTargetException e) {
					this.handleWrapperError(e);
				}
			default:
				break;
		}
		
	}

	/**
	 * Returns true when a wrapper already exists or was just created; on failure
	 * handleWrapperError also clears adKey and cancels the timeout.
	 */
	private boolean ensureWrapper() {
		boolean res = true;
		
		if (millennialWrapper == null) {
			try {
				Class<?> c = Class.forName("com.socdm.d.adgeneration.ADGMillennialWrapper");
				
				millennialWrapper = c.newInstance();
				return res;
			} catch (InstantiationException e) {
				this.handleWrapperError(e);
			} catch (ClassNotFoundException e) {
				this.handleWrapperError(e);
			} catch (IllegalAccessException e) {
				this.handleWrapperError(e);
			}
			res = false;
		}
		return res;
	}
	/**
	 * Retries every 1000 ms while there is no window or no received ad and stops after five
	 * checks: a first call with wait 5 checks at 5 ms, then at about 1, 2, 3 and 4 seconds.
	 */
	final boolean scheduleWindowCheck(final int tryCount, int waitTime) {
		if (tryCount >= 5) {
			return false;
		}
		// Origin and size are read when each attempt is scheduled and are used for that attempt's
		// window update.
		final Point origin = DisplayUtils.getClientOrigin(this.activity);
		final Point size = DisplayUtils.getClientSize(this.activity);
	
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (activity != null && popUpWindow != null && popUpShown) {
					popUpWindow.setFocusable(true);
					popUpWindow.update(origin.x, origin.y, size.x, size.y);
					
					final View decorView = activity.getWindow().getDecorView();
					// Showing is deferred through the decor view's message queue; a
					// BadTokenException there is only logged and the window stays unshown.
					decorView.post(new Runnable() {
						@Override
						public void run() {
							try {
								popUpWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
							} catch(WindowManager.BadTokenException e) {
								LogUtils.w("failed to open popup window.");
							}
						}
					});
				} else {
					scheduleWindowCheck(tryCount+1, 1000);
				}
			}
		}, waitTime);
		
		return true;
	}
	
	private void cancelTimeout() {
		if (this.timeoutTimer != null) {
			this.timeoutTimer.cancel();
			this.timeoutTimer = null;
		}
	}
}
