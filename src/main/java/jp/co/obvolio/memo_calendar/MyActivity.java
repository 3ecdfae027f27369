/*
 * Base activity for other screens to extend. On create it loads a banner ad for non-subscribers
 * and shows a release-notes dialog until it is acknowledged, then forwards resume, pause and
 * destroy to the ad view. It also reads the orientation and fullscreen choices from the default
 * shared preferences and applies them to the window. When another activity returns a result, it
 * reapplies only the choices that changed. The Pref held in mPref is the state shared between
 * onCreate and onActivityResult.
 */
package jp.co.obvolio.memo_calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;

public class MyActivity extends FragmentActivity {
    /**
     * Settings object taken in onCreate and replaced after each activity result; onActivityResult
     * reads its old fields before reloading.
     */
    public Pref mPref;
    public boolean mAdShow = false;
    public AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = Pref.getInstance(this);

        // サブスクライプ状態でないなら広告表示
        if (!IAP.getInstance().isSubscription()) {
            // The lookup returns null when the current layout has no view with this id; then no ad
            // is loaded and the lifecycle methods below skip every ad call.
            mAdView = findViewById(R.id.adView);
            if (mAdView!=null){
                mAdView.loadAd(AdManager.getInstance(this).getAdRequestBuilder().build());
            }
        }

        // 前回のバージョンと異なれば履歴を表示
        if(mPref.lastVersionCode != 41) {
            // The dialog appears on every create until OK is pressed; dismissing it another way
            // leaves the stored code unchanged, so it appears again next time.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.history_title)
                    .setMessage("ver. 1.7.16\n"+ getString(R.string.history_message))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPref.pref.edit()
                                    .putInt("lastVersionCode", 41)
                                    .apply();
                            // The in-memory copy is updated too, so the check above sees 41
                            // without reloading preferences.
                            mPref.lastVersionCode = 41;
                        }
                    })
                    .create()
                    .show();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!IAP.getInstance().isSubscription()) {
            if (mAdView != null) {
                mAdView.resume();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (!IAP.getInstance().isSubscription()) {
            if (mAdView != null){
                mAdView.pause();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!IAP.getInstance().isSubscription()) {
            if (mAdView != null){
                mAdView.destroy();
                mAdView = null;
            }
        }
    }

    public void updateAllWidgets(){
        // Three separate broadcasts, one per widget action constant, so every kind of widget is
        // asked to refresh.
        sendBroadcast(new Intent(Const.ACTION_WIDGET1_UPDATE));
        sendBroadcast(new Intent(Const.ACTION_WIDGET2_UPDATE));
        sendBroadcast(new Intent(Const.ACTION_WIDGET_THISWEEK_UPDATE));
    }

    /**
     * 環境設定の画面の向きを取得する（ポートレイト/ランドスケープ)
     */
    public int getPrefOrientation(){
        // A stored value that is not an integer string makes parseInt throw NumberFormatException.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The settings screen stores the value as a string. The default 1 means portrait.
        return Integer.parseInt(pref.getString("orientation", "1"));
    }
    /**
     * 環境設定のフルスクリーンを取得する
     */
    public boolean getPrefFullscreen(){
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is false, so the window stays non-fullscreen until the setting is switched
        // on.
        return pref.getBoolean("fullscreen", false);
    }

    /**
     * These convenience overloads read the current preference and pass it to the setters below.
     */
    public void setScreenOrientation() {
        setScreenOrientation(getPrefOrientation());
    }
    public void setFullscreen() {
        setFullscreen(getPrefFullscreen());
    }

    /**
     * 画面向きを設定する
     */
    public void setScreenOrientation(int orientation) {
        // Only 1 (portrait) and 2 (landscape) change the request; any other number, such as 0,
        // leaves the current requested orientation as it is.
        switch (orientation) {
            case 1:
                Log.d("Sample", "screen orientation set to portrait");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                Log.d("Sample", "screen orientation set to landsacpe");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    /**
     * Fullscreenの指定。
     *
     * @param fullscreen フルスクリーンにするかどうか
     */
    public void setFullscreen(boolean fullscreen) {
        // Adding or clearing FLAG_FULLSCREEN on this activity's window hides or shows the status
        // bar, so false undoes an earlier true.
        if(fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 環境設定など変更されていたら読み込む
        boolean fullscreen = mPref.fullscreen;
        // The old values are copied into locals before load(), so the comparison still holds even
        // if getInstance returns the object mPref already refers to.
        int orientation = mPref.orientation;
        Pref newPref = Pref.getInstance(this);
        newPref.load();
        // This compares against the values read at the last create or result, so only settings
        // that changed are reapplied. That avoids needless orientation requests.
        if (newPref.fullscreen != fullscreen){
            setFullscreen();
        }
        if (newPref.orientation != orientation){
            setScreenOrientation();
        }
        // 設定反映
        mPref = Pref.getInstance(this);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
