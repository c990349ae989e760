/*
 * Handles the trading check-user reply for the login activity. A failed reply or an exception is
 * passed to the activity. A good reply fills and saves the account and enterprise settings, starts
 * the trading service and begins the data login with the new account. The client id saved here is
 * what EncryptedLoginHandler later sends with its challenge answer.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.dzh.MWinner;
import com.valletro.android.QuoteUtils;
import com.valletro.android.BaseCallback;
import com.valletro.android.UrlBuilder;
import com.valletro.android.data.AccountSettings;
import com.valletro.android.settings.EnterpriseSettings;
import com.valletro.dzh.DataRequestTask;
import com.valletro.trading.TEOCheckUserResult;

final class LoginResultCallback extends BaseCallback {

	final EnterpriseLoginActivity activity;

	LoginResultCallback(EnterpriseLoginActivity el) {
		this.activity = el;
	}

	@Override
	public final void onResult(Object result) {
		TEOCheckUserResult checkUserResult = (TEOCheckUserResult) result;
		if (checkUserResult.isError()) {
			activity.onTopTraderCheckUserFailed(checkUserResult.getErrorCode(),
					checkUserResult.getErrorMessage());
		} else {
			MWinner mWinner = (MWinner) activity.getApplication();
			AccountSettings accountSettings = mWinner.getAccountSettings();
			// Trimming drops spaces at either end, so " admin " is saved as "admin". The password
			// is stored only in encoded form.
			accountSettings.setUserId(checkUserResult.getUserId().trim());
			accountSettings.setPassword(
					QuoteUtils.encodePassword(new String(checkUserResult.getPassword()).trim()));

			EnterpriseSettings enterpriseSettings = mWinner.getEnterpriseSettings();
			enterpriseSettings.setClientId(checkUserResult.getClientId());
			enterpriseSettings.setAccountName(checkUserResult.getAccountName());
			// The flag is true only when the status string is exactly "0".
			enterpriseSettings.setStatusFlag(checkUserResult.getStatus().equals("0"));
			enterpriseSettings.setSessionId(checkUserResult.getSessionId());
			// Both settings are saved before the service starts, and the service later reads the
			// client id from the enterprise settings.
			mWinner.saveEnterpriseSettings(enterpriseSettings);
			mWinner.saveAccountSettings(accountSettings);
			// The trading service is started for the trading screens. It logs in with the login
			// challenge once it has connected.
			activity.startService(new Intent(activity, TradingService.class));
			activity.dataRequestTask = new DataRequestTask(activity);
			activity.dataRequestTask.execute(new String[] { "13", UrlBuilder.buildLoginUrl(accountSettings.getUserId(),
					accountSettings.getPassword()) });
		}
	}

	@Override
	public final void onError(Exception e) {
		activity.onTopTraderCheckUserError(e);
	}
}
