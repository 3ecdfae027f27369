/*
 * Shows the settings screen whose entries come from the R.xml.preference resource.
 */
package jp.co.obvolio.memo_calendar;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 設定画面
 */
public class Preference extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
