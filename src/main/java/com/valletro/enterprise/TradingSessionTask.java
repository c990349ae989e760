/*
 * Connects the trading service's client as the task's background work, and returns true once
 * connect() returns.
 */
package com.valletro.enterprise;

import com.valletro.android.BackgroundTask;

public final class TradingSessionTask extends BackgroundTask {

	final TradingService service;

	public TradingSessionTask(TradingService s) {
		service = s;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		service.tradingClient.connect();

		return true;
	}
}
