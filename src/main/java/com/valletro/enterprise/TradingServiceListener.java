/*
 * Implements SessionListener for TradingService, declares no methods of its own, and keeps a
 * reference to the service.
 */
package com.valletro.enterprise;

import com.valletro.trading.client.SessionListener;

final class TradingServiceListener implements SessionListener
{
	final TradingService service;
	
	TradingServiceListener( TradingService service )
	{
		this.service = service;
	}
}
