// Stand-in for nend's interstitial ads: no ad network is reached here, so the finish ad closes
// at once and tells its listener.
package net.nend.android;

import android.app.Activity;
import android.content.Context;

public final class NendAdInterstitial {
	public enum NendAdInterstitialClickType {
		DOWNLOAD, CLOSE, INFORMATION
	}

	public interface OnClickListener {
		void onClick(NendAdInterstitialClickType clickType);
	}

	public static void loadAd(Context context, String apiKey, int spotId) {
	}

	public static void showFinishAd(Activity activity, OnClickListener listener) {
		listener.onClick(NendAdInterstitialClickType.CLOSE);
	}
}
