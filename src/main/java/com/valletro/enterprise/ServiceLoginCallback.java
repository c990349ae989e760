/*
 * Handles the login reply. On a TEOResponse it prints the reply, saves the returned username into
 * the application's UserPreferences, and immediately sends a follow-up request. That request is
 * built on the service's session and carries the username and the stored account number. Errors
 * are ignored.
 */
package com.valletro.enterprise;

import com.valletro.android.model.UserPreferences;
import com.valletro.dzh.MWinner;
import com.valletro.trading.LoginResponse;
import com.valletro.net.Request;
import com.valletro.trading.TEOResponse;
import com.valletro.trading.ResponseListener;

final class ServiceLoginCallback extends ResponseListener
{
	final TradingService service;
	
	ServiceLoginCallback( TradingService service )
	{
		this.service = service;
	}
	
	@Override
	public final void onResponse( Object message )
	{
		if ( message instanceof TEOResponse )
		{
			( (TEOResponse) message ).printTo( System.err );
			// The application object must be an MWinner, because the preferences are read from it.
			UserPreferences prefs = ( (MWinner) this.service.getApplication() ).getUserPreferences();
			
			String username = ( (LoginResponse) message ).getUsername();
			prefs.setUsername( username );
			// The follow-up is created on service.session and sent through service.tradingClient,
			// so both must be set up before this reply arrives.
			Request request = this.service.tradingClient.createRequest( this.service.session );
			request.put( 54, username );
			request.put( 0, prefs.getAccountNo() );
			this.service.tradingClient.sendRequest( (short) 516, request );
		}
	}

	@Override
	public final void onError( Object message )
	{
		
	}

}
