/*
 * Turns trading replies about orders into broadcasts. An order reply and an order status reply
 * both send a TOPTRADER_ORDER_RESPONSE action with no extras. An error reply becomes a
 * TOPTRADER_ERROR broadcast with its code and message, and the connection stays open.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.trading.OrderResponse;
import com.valletro.trading.OrderStatusResponse;
import com.valletro.trading.ResponseListener;
import com.valletro.trading.TEOResponse;

final class OrderResponseHandler extends ResponseListener {

	final TradingService service;

	OrderResponseHandler(TradingService s) {
		service = s;
	}

	@Override
	public final void onResponse(Object response) {

		// Every TEOResponse is logged first, whatever its subtype.
		if ((response instanceof TEOResponse))
			((TEOResponse) response).printTo(System.err);

		// Both branches send an identical intent, so receivers cannot tell an order reply from a
		// status reply.
		if ((response instanceof OrderResponse)) {
			Intent intent = new Intent();
			intent.setAction("com.valletro.abci.action.TOPTRADER_ORDER_RESPONSE");
			service.sendBroadcast(intent);
		} else if ((response instanceof OrderStatusResponse)) {
			Intent intent = new Intent();
			intent.setAction("com.valletro.abci.action.TOPTRADER_ORDER_RESPONSE");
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
