package jp.co.obvolio.memo_calendar;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Process-wide singleton; the first caller's Context creates the one InterstitialAd and later
 * Contexts are ignored.
 */
public class MyInterstitialAd {
    private static MyInterstitialAd ourInstance;

    private static InterstitialAd mInterstitialAd;

    public static MyInterstitialAd getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new MyInterstitialAd(context);
        }

        return ourInstance;
    }

    private MyInterstitialAd(Context context) {
        mInterstitialAd = new InterstitialAd(context);
    }

    InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }
}
