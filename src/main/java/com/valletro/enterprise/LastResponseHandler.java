/*
 * Keeps the latest check-user result on the trading service, so other code can read it from the
 * shared lastCheckUserResult field. On an error reply it disconnects the trading client, marks the
 * login interrupted and broadcasts the error code and message.
 */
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
	public final void onResponse(Object response) {
		// Every TEOResponse is logged, whatever its subtype.
		if ((response instanceof TEOResponse))
			((TEOResponse) response).printTo(System.err);
		if ((response instanceof TEOCheckUserResult)) {
			// The stored result is replaced only when none is stored yet or the session id
			// differs. A repeated reply for the same session therefore keeps the first object.
			if (service.lastCheckUserResult == null) {
				service.lastCheckUserResult = ((TEOCheckUserResult) response);
			} else if (!((TEOCheckUserResult) response).getSessionId()
					.equals(service.lastCheckUserResult.getSessionId())) {
				service.lastCheckUserResult = ((TEOCheckUserResult) response);
			}

		}

	}

	@Override
	public final void onError(Object error) {
		if ((error instanceof TEOResponse)) {
			TEOResponse response = (TEOResponse) error;
			Intent intent = new Intent();
			intent.setAction("com.valletro.abci.action.TOPTRADER_ERROR");
			service.tradingClient.disconnect();
			TradingService.markLoginInterrupted();
			intent.putExtra("error_code", response.getErrorCode());
			intent.putExtra("error_message", response.getErrorMessage());
			service.sendBroadcast(intent);
		}
	}
}
