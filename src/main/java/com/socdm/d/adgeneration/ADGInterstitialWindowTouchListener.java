/*
 * Shows the window's touch indicator when a touch goes down and turns a release into a click.
 * Returning false leaves each event to the view's own handling.
 */
package com.socdm.d.adgeneration;

import android.view.MotionEvent;
import android.view.View;

/**
 *ADGInterstitialWindowTouchListener - ADGInterstitialWindowのタッチリスナー
 */
class ADGInterstitialWindowTouchListener implements View.OnTouchListener {
	private ADGInterstitialWindow window;

	/**
	 * コンストラクタ
	 * @param window 親であるADGInterstitialWindow。
	 */
	ADGInterstitialWindowTouchListener(ADGInterstitialWindow window) {
		this.window = window;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        switch( event.getAction() ) {
        case MotionEvent.ACTION_DOWN:
            window.touchIndicator.show();
            break;
        case MotionEvent.ACTION_UP:
            // performClick makes the view's click handling run for the raw release event.
            v.performClick();
            break;
        }
        return false;
    }

}
