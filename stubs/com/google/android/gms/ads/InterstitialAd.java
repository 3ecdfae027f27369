// Stand-in for the Google Mobile Ads interstitial. No ad network is reached here: loadAd leaves
// it loaded, and show() closes it at once, telling its listener.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public String getMediationAdapterClassName() {
		return "com.google.ads.mediation.admob.AdMobAdapter";
	}

	/**
	 * This closes and tells the listener even when nothing is loaded; Google's shows nothing then.
	 */
	public void show() {
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
