/*
 * Keeps one lazily created shared instance whose single InterstitialAd is built from the Context
 * of the first getInstance call, so later contexts are ignored. Each getAdRequestBuilder call
 * returns a new, unconfigured AdRequest.Builder.
 */
package jp.co.obvolio.memo_calendar;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
    private static AdManager ourInstance;

    private static InterstitialAd mInterstitialAd;

    public static AdManager getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new AdManager(context);
        }

        return ourInstance;
    }

    private AdManager(Context context) {
        mInterstitialAd = new InterstitialAd(context);
    }

    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    public AdRequest.Builder getAdRequestBuilder() {
        return new AdRequest.Builder();
    }
}
