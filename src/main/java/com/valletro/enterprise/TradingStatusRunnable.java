/*
 * When posted by TradingStatusHandler, calls the activity's onStatusReceived on the UI thread.
 */
package com.valletro.enterprise;

final class TradingStatusRunnable implements Runnable
{
	final TradingStatusHandler handler;
	
	TradingStatusRunnable( TradingStatusHandler handler )
	{
		this.handler = handler;
	}
	
	public final void run()
	{
		handler.activity.onStatusReceived();
	}
}
