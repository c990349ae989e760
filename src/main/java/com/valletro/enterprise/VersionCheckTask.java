/*
 * Checks whether a newer app version exists. The background step downloads a JSON document and
 * stores its android_app_version and playstore_url values on the login activity. The result step
 * compares that version with the installed version name and, when the remote version is newer,
 * shows a dialog whose button opens the store. The activity field must be assigned before execute,
 * because nothing in the class sets it.
 */
package com.valletro.enterprise;

import android.content.pm.PackageManager;

import com.valletro.abci.R;
import com.valletro.dzh.MWinner;
import com.valletro.android.BackgroundTask;
import com.valletro.android.QuoteUtils;

import org.json.JSONObject;

final class VersionCheckTask extends BackgroundTask {

	EnterpriseLoginActivity activity;

	private Integer loadVersionInfo() {
		MWinner mWinner = (MWinner) activity.getApplication();
		Integer result = null;
		String versionUrl = "";
		try {
			JSONObject json = new JSONObject(new String(QuoteUtils.download(mWinner, versionUrl)));
			activity.latestVersion = json.getString("android_app_version");
			activity.playStoreUrl = json.getString("playstore_url");
			// Result 0 marks success and null marks any failure. onPostExecute ignores this value
			// and checks latestVersion instead.
			result = 0;
		} catch (Exception e) {
		}

		return result;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadVersionInfo();
	}

	@Override
	protected final void onPreExecute() {

	}

	@Override
	protected final void onPostExecute(Object result) {

		String versionName = null;
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// If either version is unknown, no dialog is shown and doDisconnection is not called.
		if ((versionName != null) && (activity.latestVersion != null)) {
			try {
				// Version names are compared number by number, so 1.10 is newer than 1.9.
				String[] remote = activity.latestVersion.split("\\."), local = versionName.split("\\.");
				// Missing parts count as 0. Remote 2.0.1 against local 2.0 compares 2 with 2, then
				// 0 with 0, then 1 with 0, giving newer greater than 0.
				int newer = 0;
				for (int i = 0; newer == 0 && i < Math.max(remote.length, local.length); i++) {
					newer = Integer.compare(i < remote.length ? Integer.parseInt(remote[i]) : 0, i < local.length ? Integer.parseInt(local[i]) : 0);
				}
				if (newer > 0) {
					activity.dialog = QuoteUtils.createDialog(activity, activity.getString(R.string.error),
							activity.getString(R.string.enterprise_check_update), activity.getString(R.string.ok),
							new PlayStoreClickListener(this));
					// The activity is the dismiss listener, so closing the dialog calls back into
					// it.
					activity.dialog.setOnDismissListener(activity);
					activity.dialog.show();
				}
				// doDisconnection runs whether or not the dialog was shown. It is skipped when a
				// version part is not a number, such as "1.0b", because parsing throws.
				activity.doDisconnection();
			} catch (Exception e) {
			}
		}
	}
}
