/*
 * Moves the login activity through the broker and trading connection steps by reacting to
 * broadcasts. A connected broadcast either sends a pending change-password request or asks for a
 * login or a session. A login-success broadcast starts the data login with the saved account. The
 * change-password response closes the progress dialog and shows a success message. Other actions,
 * and intents with no action, are ignored.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.abci.R;
import com.valletro.dzh.MWinner;
import com.valletro.android.QuoteUtils;
import com.valletro.android.data.AccountSettings;
import com.valletro.android.settings.EnterpriseSettings;
import com.valletro.android.UrlBuilder;
import com.valletro.dzh.DataRequestTask;

final class EnterpriseBroadcastReceiver extends BroadcastReceiver {

	final EnterpriseLoginActivity activity;

	EnterpriseBroadcastReceiver(EnterpriseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			// Both connection broadcasts share this branch, and a pending password change takes
			// priority over the normal login on either connection.
			if ((action.equals("com.valletro.abci.action.EBROKER_CONNTECTED"))
					|| (action.equals("com.valletro.abci.action.TOPTRADER_CONNTECTED"))) {
				Intent request;
				MWinner mWinner = (MWinner) activity.getApplication();
				if (mWinner.isChangePasswordPending()) {
					// The pending flag is cleared first, so the next connection performs the
					// normal login instead of repeating the change.
					mWinner.clearChangePasswordPending();
					request = new Intent();
					request.setAction("com.valletro.abci.action.EBROKER_CHANGE_PASSWORD_REQUEST");
					// The new password comes from the activity's pendingPassword field, which must
					// be set before the connection completes.
					request.putExtra("message", activity.pendingPassword);
					// Only this request is limited to the app's own package; the login and session
					// requests are sent without one.
					request.setPackage(context.getPackageName());
				} else {
					request = new Intent();
					if (action.equals("com.valletro.abci.action.EBROKER_CONNTECTED"))
						request.setAction("com.valletro.abci.action.EBROKER_LOGIN");
					else {
						request.setAction("com.valletro.abci.action.TOPTRADER_GETSESSION");
					}
				}
				context.sendBroadcast(request);
			} else if ((action.equals("com.valletro.abci.action.EBROKER_LOGIN_SUCCESS"))
					|| (action.equals("com.valletro.abci.action.TOPTRADER_LOGIN_SUCCESS"))) {

				MWinner mWinner = (MWinner) activity.getApplication();
				EnterpriseSettings enterpriseSettings = mWinner.getEnterpriseSettings();
				AccountSettings accountSettings = mWinner.getAccountSettings();

				// Only the broker login copies the user id and encoded password from the
				// enterprise settings into the account settings. The trading login uses the
				// account settings as LoginResultCallback saved them.
				if (action.equals("com.valletro.abci.action.EBROKER_LOGIN_SUCCESS")) {

					accountSettings.setUserId(enterpriseSettings.getUserId());
					accountSettings.setPassword(QuoteUtils.encodePassword(enterpriseSettings.getPassword()));
					mWinner.saveAccountSettings(accountSettings);
				}
				// The task is stored on the activity, replacing any earlier one, and runs request
				// "13" with a login URL built from the saved user id and encoded password.
				activity.dataRequestTask = new DataRequestTask(activity);
				activity.dataRequestTask.execute(new String[] { "13", UrlBuilder.buildLoginUrl(accountSettings.getUserId(),
						accountSettings.getPassword()) });

			} else if (action.equals("com.valletro.abci.action.EBROKER_CHANGE_PASSWORD_RESPONSE")) {
				if (activity.progressDialog != null) {
					activity.progressDialog.dismiss();
				}
				activity.showMessageDialog(activity.getString(R.string.enterprise_change_password),
						activity.getString(R.string.enterprise_change_password_success));
			}
		}
	}
}
