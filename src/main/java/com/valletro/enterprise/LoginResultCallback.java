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
	public final void onResult(Object paramObject) {
		TEOCheckUserResult localTEOCheckUserResult = (TEOCheckUserResult) paramObject;
		if (localTEOCheckUserResult.isError()) {
			activity.onTopTraderCheckUserFailed(localTEOCheckUserResult.getErrorCode(),
					localTEOCheckUserResult.getErrorMessage());
		} else {
			MWinner mWinner = (MWinner) activity.getApplication();
			AccountSettings localAppSettings5 = mWinner.getAccountSettings();
			localAppSettings5.setUserId(localTEOCheckUserResult.getUserId().trim());
			localAppSettings5.setPassword(
					QuoteUtils.encodePassword(new String(localTEOCheckUserResult.getPassword()).trim()));

			EnterpriseSettings localEnterpriseSettings = mWinner.getEnterpriseSettings();
			localEnterpriseSettings.setClientId(localTEOCheckUserResult.getClientId());
			localEnterpriseSettings.setAccountName(localTEOCheckUserResult.getAccountName());
			localEnterpriseSettings.setStatusFlag(localTEOCheckUserResult.getStatus().equals("0"));
			localEnterpriseSettings.setSessionId(localTEOCheckUserResult.getSessionId());
			mWinner.saveEnterpriseSettings(localEnterpriseSettings);
			mWinner.saveAppSettings(localAppSettings5);
			// The trading service is started for the trading screens. It logs in with the login
			// challenge once it has connected.
			activity.startService(new Intent(activity, TradingService.class));
			activity.dataRequestTask = new DataRequestTask(activity);
			DataRequestTask localRetrieveDataHttpThread = activity.dataRequestTask;
			String[] arrayOfString = new String[2];
			arrayOfString[0] = "13";
			activity.getApplication();
			arrayOfString[1] = UrlBuilder.buildLoginUrl(localAppSettings5.getUserId(),
					localAppSettings5.getPassword());
			localRetrieveDataHttpThread.execute(arrayOfString);
		}
	}

	@Override
	public final void onError(Exception paramException) {
		activity.onTopTraderCheckUserError(paramException);
	}
}
