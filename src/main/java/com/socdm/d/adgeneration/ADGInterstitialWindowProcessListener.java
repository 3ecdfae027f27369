/*
 * When the ad-truth processing finishes, logs a warning if Google Play Services is not set and no
 * middleware is chosen; otherwise it blanks the window's web view and loads the ad request built
 * from InterstitialAdParams and the manager's payload.
 */
package com.socdm.d.adgeneration;

import android.util.Log;

import com.socdm.d.adgeneration.utils.AdIDUtils;

/**
 *ADGInterstitialWindowProcessListener - ADGInterstitialWindowのListener
 */
class ADGInterstitialWindowProcessListener implements ADGAdTruthManager.ProcessListener {
	private ADGInterstitialWindow window;

	/**
	 * コンストラクタ
	 * @param window 親であるADGInterstitialWindow。
	 */
	ADGInterstitialWindowProcessListener(ADGInterstitialWindow window) {
		this.window = window;
	}

	@Override
	public void finishProcess() {
		try {
			if (!AdIDUtils.getGooglePSSet() && window.middleware == ADGConsts.ADGMiddleware.NONE) {
				Log.w("ADG","Please get the Google Play Services SDK to show ads" );
			} else {
				window.webView.loadUrl("about:blank");

				InterstitialAdParams p = new InterstitialAdParams(window.context, window.locationId, window.adTruthManager.getPayLoad());

				window.webView.loadUrl("https://adserver.example/adsv/v1" + p.toQueryString());
			}
		} catch (NullPointerException e) {}
	}

}
