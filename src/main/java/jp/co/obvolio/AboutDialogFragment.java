/*
 * Builds a simple alert dialog whose title is the app's label and whose message is "ver. "
 * followed by the installed package's version name, with an OK button that only dismisses it.
 */
package jp.co.obvolio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * アプリについて（アプリ名とバージョン）
 */
public class AboutDialogFragment extends DialogFragment {
	public static AboutDialogFragment newInstance() {
		return new AboutDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Stays empty if the package lookup fails, so the message then reads just "ver. ".
		String version = "";
		try {
			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()))
				.setMessage("ver. " + version)
				.setPositiveButton("OK", null)
				.create();
	}
}
