/*
 * Reports the outcome of a password change. Any TEOResponse reply is logged and answered with an
 * EBROKER_CHANGE_PASSWORD_RESPONSE broadcast, which EnterpriseBroadcastReceiver uses to close the
 * progress dialog and show success. An error reply becomes a TOPTRADER_ERROR broadcast with its
 * code and message.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.trading.ResponseListener;
import com.valletro.trading.TEOResponse;

final class PasswordChangeHandler extends ResponseListener {

	final TradingService service;

	PasswordChangeHandler(TradingService s) {
		service = s;
	}

	@Override
	public final void onResponse(Object response) {
		if ((response instanceof TEOResponse))
			((TEOResponse) response).printTo(System.err);
		// A reply that is not a TEOResponse is neither logged nor broadcast.
		if ((response instanceof TEOResponse)) {
			Intent intent = new Intent();
			intent.setAction("com.valletro.abci.action.EBROKER_CHANGE_PASSWORD_RESPONSE");
			service.sendBroadcast(intent);
		}

	}

	@Override
	public final void onError(Object error) {
		if ((error instanceof TEOResponse)) {
			TEOResponse response = (TEOResponse) error;
			Intent intent = new Intent();
			intent.setAction("com.valletro.abci.action.TOPTRADER_ERROR");
			intent.putExtra("error_code", response.getErrorCode());
			intent.putExtra("error_message", response.getErrorMessage());
			service.sendBroadcast(intent);
		}
	}
}
