/*
 * Forwards trading replies to the app's own components as package-scoped broadcasts. A
 * PositionResponse goes out as EBROKER_POSITION_RESPONSE, and TEOResponse errors go out as
 * TOPTRADER_ERROR with code and message extras. TEOResponse replies are also printed to standard
 * error.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.trading.PositionResponse;
import com.valletro.trading.TEOResponse;
import com.valletro.trading.ResponseListener;

final class ServiceBroadcastCallback extends ResponseListener
{
	final TradingService service;
	
	 ServiceBroadcastCallback( TradingService service )
	{
		this.service = service;
	}

	@Override
	public final void onResponse( Object message )
	{
		if ( message instanceof TEOResponse )
		{
			( (TEOResponse) message ).printTo( System.err );
		}
		
		if ( message instanceof PositionResponse )
		{
			PositionResponse position = (PositionResponse) message;
			Intent intent = new Intent();
			intent.setAction( "com.valletro.abci.action.EBROKER_POSITION_RESPONSE" );
			intent.putExtra( "position", position );
			// setPackage limits delivery to receivers in this app's package, such as
			// EnterprisePortfolioReceiver and TradingActivityReceiver, which both listen for this
			// action.
			intent.setPackage( service.getPackageName() );
			service.sendBroadcast( intent );
		}
	}

	@Override
	public final void onError( Object message )
	{
		if ( message instanceof PositionResponse )
		{
			PositionResponse position = (PositionResponse) message;
			Intent intent;
			
			// error code 130 is still forwarded as a position response
			if ( position.getErrorCode().equals( "130" ) )
			{
				intent = new Intent();
				intent.setAction( "com.valletro.abci.action.EBROKER_POSITION_RESPONSE" );
				intent.putExtra( "position", position );
				intent.setPackage( service.getPackageName() );
				service.sendBroadcast( intent );
				return;
			}
			else
			{
				intent = new Intent();
			}
		}
		
		// A position error whose code is not 130 falls through to here and is broadcast only if
		// the message is also a TEOResponse.
		if ( message instanceof TEOResponse )
		{
			TEOResponse error = (TEOResponse) message;
			Intent intent = new Intent();
			intent.setAction( "com.valletro.abci.action.TOPTRADER_ERROR" );
			intent.putExtra( "error_code", error.getErrorCode() );
			intent.putExtra( "error_message", error.getErrorMessage() );
			intent.setPackage( service.getPackageName() );
			service.sendBroadcast( intent );
		}
	}

}
