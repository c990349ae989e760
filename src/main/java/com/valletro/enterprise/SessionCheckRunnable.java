/*
 * Broadcasts a CHECK_SESSION action, then reposts itself on the service's handler so the check
 * repeats every 10 seconds until it is removed.
 */
package com.valletro.enterprise;

import android.content.Intent;

final class SessionCheckRunnable implements Runnable
{
	final TradingService service;
	
	SessionCheckRunnable( TradingService service )
	{
		this.service = service;
	}
	
	public final void run()
	{
		Intent intent = new Intent();
		intent.setAction( "com.valletro.abci.action.CHECK_SESSION" );
		service.sendBroadcast( intent );
		// Removing pending copies first leaves only one queued check, even if run was posted from
		// elsewhere too.
		service.handler.removeCallbacks( service.sessionCheckRunnable );
		service.handler.postDelayed( service.sessionCheckRunnable, 10000L );
	}
}
