package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.trading.ResponseListener;
import com.valletro.trading.TEOCheckUserResult;
import com.valletro.trading.TEOResponse;

final class LastResponseHandler extends ResponseListener {

	final TradingService service;

	LastResponseHandler(TradingService s) {
		service = s;
	}

	@Override
	public final void onResponse(Object paramObject) {
		if ((paramObject instanceof TEOResponse))
			((TEOResponse) paramObject).printTo(System.err);
		if ((paramObject instanceof TEOCheckUserResult)) {
			if (service.lastCheckUserResult == null) {
				service.lastCheckUserResult = ((TEOCheckUserResult) paramObject);
			} else if (!((TEOCheckUserResult) paramObject).getSessionId()
					.equals(service.lastCheckUserResult.getSessionId())) {
				service.lastCheckUserResult = ((TEOCheckUserResult) paramObject);
			}

		}

	}

	@Override
	public final void onError(Object paramObject) {
		if ((paramObject instanceof TEOResponse)) {
			TEOResponse localTEOSocketErrorInfo = (TEOResponse) paramObject;
			Intent localIntent = new Intent();
			localIntent.setAction("com.valletro.abci.action.TOPTRADER_ERROR");
			service.tradingClient.disconnect();
			TradingService.markLoginInterrupted();
			localIntent.putExtra("error_code", localTEOSocketErrorInfo.getErrorCode());
			localIntent.putExtra("error_message", localTEOSocketErrorInfo.getErrorMessage());
			service.sendBroadcast(localIntent);
		}
	}
}
