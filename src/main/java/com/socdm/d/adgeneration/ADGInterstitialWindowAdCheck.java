/*
 * Runnable tied to an ADGInterstitialWindow that calls the window's onAdCheckFailed whenever its
 * adStatus is anything other than 1 at run time.
 */
package com.socdm.d.adgeneration;

import android.util.Log;

/**
 *ADGInterstitialWindowAdCheck - ADGInterstitialWindowのRunnable
 */
class ADGInterstitialWindowAdCheck implements Runnable {
	private ADGInterstitialWindow window;

	/**
	 * コンストラクタ
	 * @param window 親であるADGInterstitialWindow。
	 */
	ADGInterstitialWindowAdCheck(ADGInterstitialWindow window) {
		this.window = window;
	}

	@Override
	public void run() {

		Log.d("ADG", "adCheckTask");

		if ( window.adStatus != 1 ) {
			Log.i("ADG", "adStatus!=1");
			window.onAdCheckFailed();
		}
	}

}
