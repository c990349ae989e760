/*
 * Carries a position response to the UI thread and passes it to the activity's updatePosition.
 */
package com.valletro.enterprise;

import com.valletro.trading.PositionResponse;

final class TradingResponseRunnable implements Runnable
{
	final TradingResponseHandler handler;
	final Object response;
	
	TradingResponseRunnable( TradingResponseHandler handler, Object response )
	{
		this.handler = handler;
		this.response = response;
	}
	
	public final void run()
	{
		// TradingResponseHandler creates this runnable only for PositionResponse results, so the
		// cast holds.
		PositionResponse position = (PositionResponse) response;
		handler.activity.updatePosition( position );
	}
}
