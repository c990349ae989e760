/*
 * Loops while the static keepAliveRunning flag is true, calling TradingService.keepAlive and then
 * blocking its thread for a minute.
 */
package com.valletro.enterprise;

final class SessionKeepAliveRunnable implements Runnable
{
	final TradingService service;
	
	SessionKeepAliveRunnable( TradingService service )
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		while ( TradingService.keepAliveRunning )
		{
			TradingService.keepAlive( service );
			try
			{
				// An interrupt only cuts the 60-second sleep short; the loop then rechecks the
				// flag, so clearing keepAliveRunning is what ends it.
				Thread.sleep( 60000 );
			}
			catch ( InterruptedException e )
			{
				
			}
		}
	}
	
}
