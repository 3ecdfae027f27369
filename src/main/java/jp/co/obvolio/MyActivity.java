/*
 * Activity that runs the app's ads, applies display settings and logs Facebook app events. When
 * the user isn't subscribed, onCreate loads a nend interstitial, an AdMob banner and an AdMob
 * interstitial. For subscribers mAdView stays null, which is why each lifecycle method checks it
 * before pausing, resuming or destroying the banner. Releasing the back key can show a loaded
 * interstitial instead of closing, and the activity then finishes from the ad's callback.
 * Orientation and fullscreen are read from the default SharedPreferences and reapplied in
 * onActivityResult when Pref reports a change.
 */
package jp.co.obvolio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jp.co.obvolio.memo_calendar.AdManager;
import jp.co.obvolio.memo_calendar.Const;
import jp.co.obvolio.memo_calendar.IAP;
import jp.co.obvolio.memo_calendar.Pref;
import jp.co.obvolio.memo_calendar.R;

import net.nend.android.NendAdInterstitial;

public class MyActivity extends FragmentActivity implements Session.StatusCallback{
	public Pref mPref;
	public AdView mAdView;
	/**
	 * Starts false; while it is false, the back key always goes to the default handling and no
	 * interstitial is shown.
	 */
	public boolean mAdShow = false;
@Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mPref = Pref.getInstance(this);
      if (!IAP.getInstance().isSubscription()) {
	      // [nend]全画面インタースティシャル広告ロード
	      NendAdInterstitial.loadAd(getApplicationContext(), "98db193244f1134342175a51c3d2ce18ed1b1aff",217177);
	      // 広告ビューを取得します。
	      mAdView = findViewById(R.id.adView);
	      // 広告リクエストを作成します。
	      AdRequest adRequest = AdManager.getInstance(this).getAdRequestBuilder().build();
	      // バナー広告を読み込みます。
	      mAdView.loadAd(adRequest);
	      // [AdMob]全画面インタースティシャル広告ロード
	      AdManager.getInstance(this).getInterstitialAd().loadAd(AdManager.getInstance(this).getAdRequestBuilder().build());
	      
      }
      // Shown whenever the saved lastVersionCode is not 35. Closing the dialog without OK (it is
      // cancelable by default) saves nothing, so it appears again on the next onCreate.
      if (mPref.lastVersionCode != 35){
    	  new AlertDialog.Builder(this)
      	  .setTitle(R.string.history_title)
 	      .setMessage("ver. 1.7.11\n"+getString(R.string.history_message))
 	      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
 	          @Override
 	          public void onClick(DialogInterface dialog, int which) {
 	        	 // The shared Pref is set too, so other screens of this process do not show it again.
 	        	 mPref.pref.edit().putInt("lastVersionCode", 35).apply(); //主な処理。表示した旨を保存。
 	        	 mPref.lastVersionCode = 35;
 	          }
 	      })
 	      .create()
 	      .show();
      }
      // Facebook SDK
      mUiHelper = new UiLifecycleHelper(this, this);

  	}
  @Override
  protected void onResume() {
      super.onResume();
      // 広告再開
      if (!IAP.getInstance().isSubscription() && mAdView != null) {
    	  mAdView.resume();
      }
      // アプリ起動イベントを記録
      AppEventsLogger.activateApp(this);
      
  }
  @Override
  protected void onPause() {
      super.onPause();
      // 広告ポーズ
      if (!IAP.getInstance().isSubscription() && mAdView != null) {
    	  mAdView.pause();
      }
	  // アプリ停止イベントを記録
      AppEventsLogger.deactivateApp(this);
  }
  @Override
  protected void onDestroy() {
      super.onDestroy();
      if (!IAP.getInstance().isSubscription() && mAdView != null) {
    	  // 広告デストロイ
          mAdView.destroy();
          mAdView = null;
      }
  }
  /**
   * Only the release of the back key is intercepted; key presses and other keys always pass
   * through. Returning true consumes the event, so the default back handling does not close the
   * activity while the ad is up.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent e) {
	  if (e.getAction() == KeyEvent.ACTION_UP){
		  if (e.getKeyCode() == KeyEvent.KEYCODE_BACK){
			  // 戻るキー
	          if(mAdShow && !IAP.getInstance().isSubscription() && AdManager.getInstance(this).getInterstitialAd() != null && 
	        		  AdManager.getInstance(this).getInterstitialAd().isLoaded()){
	        	  showInterstitialAd();
	        	  return true;
	          }else{
	        	  return super.dispatchKeyEvent(e);
	          }
		  }else{
			  return super.dispatchKeyEvent(e);
		  }
	  }else{
		  return super.dispatchKeyEvent(e);
	  }
  }
  
  /**
   * The caller has already checked that the AdMob interstitial is loaded. The network is chosen by
   * whether the mediation adapter's class name contains ".nend.".
   */
  private void showInterstitialAd() {
      //広告がnendかAdMobかチェック
      if(AdManager.getInstance(this).getInterstitialAd().getMediationAdapterClassName().contains(".nend.")){
          // [nend]全画面インタースティシャル広告表示
        NendAdInterstitial.showFinishAd(this, new NendAdInterstitial.OnClickListener() {
          @Override
            public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
            // Called for any click type, so any click on the nend ad ends the activity.
            finish();
         }
        });
      }else{
      	// [AdMob]全画面インタースティシャル広告表示
      	AdManager.getInstance(this).getInterstitialAd().setAdListener(new AdListener() {
              @Override
              public void onAdClosed() {
                  super.onAdClosed();
                  //アクティビティを終了
                  finish();
              }
          });
      	// The listener is set before show() so that onAdClosed is caught and finishes the
      	// activity.
      	AdManager.getInstance(this).getInterstitialAd().show();
      }
  }
  
  /**
   * Sends one broadcast per widget action constant, so each widget kind is asked to redraw.
   */
  public void updateAllWidgets(){
	  sendBroadcast(new Intent(Const.ACTION_WIDGET1_UPDATE));
	  sendBroadcast(new Intent(Const.ACTION_WIDGET2_UPDATE));
	  sendBroadcast(new Intent(Const.ACTION_WIDGET_THISWEEK_UPDATE));
  }

  /**
   * The value is stored as a string, and the default is ORIENTATION_PORTRAIT as a string. A stored
   * value that isn't an integer makes parseInt throw NumberFormatException.
   */
  public int getPrefOrientation(){
    return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("orientation", String.valueOf(Configuration.ORIENTATION_PORTRAIT)));
  }
  
  public boolean getPrefFullscreen(){
	return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("fullscreen", false);
  }
  public void setScreenOrientation(){
	  setScreenOrientation(getPrefOrientation());
  }
  public void setFullscreen(){
	  setFullscreen(getPrefFullscreen());
  }
  /**
   * Any value other than portrait or landscape, such as ORIENTATION_UNDEFINED, leaves the
   * requested orientation unchanged.
   */
  public void setScreenOrientation(int orientation) {
    switch (orientation) {
    case Configuration.ORIENTATION_PORTRAIT:
      Log.d("Sample", "screen orientation set to portrait");
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      break;
    case Configuration.ORIENTATION_LANDSCAPE:
      Log.d("Sample", "screen orientation set to landsacpe");
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      break;
    }
  }
  public void setFullscreen(boolean fullscreen) {
    if (fullscreen) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // 設定が変更されていれば画面に反映
	    boolean fullscreen = mPref.fullscreen;
	    // The old values are copied to locals before load() so the comparison still holds even if
	    // getInstance returns the same object as mPref.
	    int orientation = mPref.orientation;
	    Pref newPref = Pref.getInstance(this);
	    newPref.load();
	    // Compares the reloaded Pref with the values read before so that only changed settings are
	    // applied. mPref is refreshed afterwards so the next comparison uses the new values.
	    if (newPref.fullscreen != fullscreen) {
	    	// setFullscreen() and setScreenOrientation() re-read the default SharedPreferences
	    	// rather than newPref.
	    	setFullscreen();
	    }
	    if (newPref.orientation != orientation) {
	    	setScreenOrientation();
	    }
	    mPref = Pref.getInstance(this);
	    // Facebook SDK 
	    super.onActivityResult(requestCode, resultCode, data); 
	    // Passes a null callback, so only the status callback given to the helper in onCreate sees
	    // session changes.
	    mUiHelper.onActivityResult(requestCode, resultCode, data, null); 
  }

	@Override
	public void call(Session session, SessionState state,
	        Exception exception) {
	    // exception is null on normal state changes; only an error is shown.
	    if (exception != null) {
	        Toast.makeText(MyActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
	    }
	}
	// Facebook SDK
	private UiLifecycleHelper mUiHelper;
}
