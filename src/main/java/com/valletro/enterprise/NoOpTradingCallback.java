/*
 * A ResponseListener that ignores every response and error, for requests whose replies need no
 * handling; it stores the service but never reads it.
 */
package com.valletro.enterprise;

import com.valletro.trading.ResponseListener;

final class NoOpTradingCallback extends ResponseListener
{
	final TradingService service;
	
	NoOpTradingCallback( TradingService service )
	{
		this.service = service;
	}
	
	@Override
	public final void onResponse( Object data )
	{
		
	}
	
	@Override
	public final void onError( Object message )
	{
		
	}
}
