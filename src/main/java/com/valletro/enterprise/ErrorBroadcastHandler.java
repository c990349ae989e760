package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.trading.ResponseListener;
import com.valletro.trading.TEOResponse;

final class ErrorBroadcastHandler extends ResponseListener {

	final TradingService service;

	ErrorBroadcastHandler(TradingService s) {
		service = s;
	}

	@Override
	public final void onResponse(Object paramObject) {
		if ((paramObject instanceof TEOResponse))
			((TEOResponse) paramObject).printTo(System.err);
	}

	@Override
	public final void onError(Object paramObject) {
		if ((paramObject instanceof TEOResponse)) {
			TEOResponse localTEOSocketErrorInfo = (TEOResponse) paramObject;
			Intent localIntent = new Intent();
			localIntent.setAction("com.valletro.abci.action.TOPTRADER_ERROR");
			localIntent.putExtra("error_code", localTEOSocketErrorInfo.getErrorCode());
			localIntent.putExtra("error_message", localTEOSocketErrorInfo.getErrorMessage());
			service.sendBroadcast(localIntent);
		}
	}
}
