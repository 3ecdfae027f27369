/*
 * Wraps a banner ad and an interstitial ad behind the IAD interface as one process-wide instance.
 * getInstance creates that instance once and replaces its stored Context on every call, so load
 * builds the interstitial with whichever Context was passed last. Callers need load before
 * isInterstitialLoaded or showInterstitial, because load creates the interstitial. pause, resume
 * and destroy act on the banner only when one is set.
 */
package jp.co.obvolio.memo_calendar;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public final class Ad implements IAD{
	private static Ad instance;

	private Context mContext;
	private InterstitialAd mInterstitialAd;

	public AdView mAdView = null;	// バナー広告

	private Ad() {
	}

	//コンテキストのセット
	private void setContext(Context context){
		this.mContext = context;
	}

	public static Ad getInstance(Context context) {
		if (instance == null) {
			instance = new Ad();
			instance.setContext(context);
		} else {
			instance.setContext(context);
		}
		return instance;
	}

	@Override
	public void setAdView(AdView adView)
	{
		//初期化
		if(mAdView != null)
		{
			mAdView.destroy();
			mAdView = null;
		}
	}

	@Override
	public boolean isInterstitialLoaded() {
		return mInterstitialAd.isLoaded();
	}

	@Override
	public void load()
	{
		if (mAdView != null)
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			// 広告の読み込み
			mAdView.loadAd(adRequest);
		}

		(mInterstitialAd = new InterstitialAd(mContext))
				.setAdUnitId(mContext.getString(R.string.adUnitId_interstitial));

		// Each call to load builds a new interstitial object and request, replacing the previous
		// interstitial.
		AdRequest adIRequest = new AdRequest.Builder().build();
		// Load the interstitial ad.
		mInterstitialAd.loadAd(adIRequest);
	}

	@Override
	public void showInterstitial()
	{
		if (mInterstitialAd != null) {
			mInterstitialAd.show();
		}
	}

	@Override
	public void pause()
	{
		if (mAdView != null) {
			mAdView.pause();
		}
	}

	@Override
	public void resume()
	{
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void destroy()
	{
		if (mAdView != null) {
			mAdView.destroy();
		}
	}
}
