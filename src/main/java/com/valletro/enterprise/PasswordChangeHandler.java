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
		if ((response instanceof TEOResponse)) {
			Intent intent = new Intent();
			intent.setAction("com.valletro.abci.action.EBROKER_CHANGE_PASSWORD_RESPONSE");
			service.sendBroadcast(intent);
		}

	}

	@Override
	public final void onError(Object message) {
		if ((message instanceof TEOResponse)) {
			TEOResponse error = (TEOResponse) message;
			Intent intent = new Intent();
			intent.setAction("com.valletro.abci.action.TOPTRADER_ERROR");
			intent.putExtra("error_code", error.getErrorCode());
			intent.putExtra("error_message", error.getErrorMessage());
			service.sendBroadcast(intent);
		}
	}
}
