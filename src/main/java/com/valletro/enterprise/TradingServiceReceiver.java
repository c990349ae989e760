/*
 * Lets app components drive TradingService through broadcasts. Each action maps to a static
 * TradingService operation, usually treating the EBROKER_ and TOPTRADER_ variants alike. Login,
 * session, order, position, cash, details, password and language actions start requests. Logout
 * first stores the "flag" extra in stopOnLogout. Acknowledgement actions set waitingForAck and
 * manage the session check timer. Missing or unknown actions do nothing.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TradingServiceReceiver extends BroadcastReceiver
{
	final TradingService service;
	
	TradingServiceReceiver( TradingService service )
	{
		this.service = service;
	}
	
	public final void onReceive( Context context, Intent intent )
	{
		final String action = intent.getAction();
		
		if ( action != null )
		{
			if ( action.equals( "com.valletro.abci.action.EBROKER_LOGIN" ) || action.equals( "com.valletro.abci.action.TOPTRADER_LOGIN" ) )
			{
				TradingService.login( service );
				
				// Only the EBROKER login sends an order status request, right after login is
				// called.
				if ( action.equals( "com.valletro.abci.action.EBROKER_LOGIN" ) )
		        {
		        	TradingService.requestOrderStatus( service );
		        }
			}
			else if ( action.equals( "com.valletro.abci.action.TOPTRADER_GETSESSION" ) )
			{
				TradingService.requestSession( service );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_LOGOUT" ) || action.equals( "com.valletro.abci.action.TOPTRADER_LOGOUT" ) )
			{
				// A missing flag extra counts as false; the value is set before logout runs.
				service.stopOnLogout = intent.getBooleanExtra( "flag", false );
				service.logout();
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_PLACE_ORDER" ) || action.equals( "com.valletro.abci.action.TOPTRADER_PLACE_ORDER" ) )
			{
				TradingService.placeOrder( service, intent );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_CANCEL_ORDER" ) || action.equals( "com.valletro.abci.action.TOPTRADER_CANCEL_ORDER" ) )
			{
				TradingService.cancelOrder( service, intent );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_UPDATE_ORDER" ) || action.equals( "com.valletro.abci.action.TOPTRADER_UPDATE_ORDER" ) )
			{
				TradingService.updateOrder( service, intent );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_ORDER_STATUS_REQUEST" ) || action.equals( "com.valletro.abci.action.TOPTRADER_ORDER_STATUS_REQUEST" ) )
			{
				TradingService.requestOrderStatus( service );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_POSITION_REQUEST" ) || action.equals( "com.valletro.abci.action.TOPTRADER_POSITION_REQUEST" ) )
			{
				TradingService.requestPosition( service );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_CASH_REQUEST" ) || action.equals( "com.valletro.abci.action.TOPTRADER_CASH_REQUEST" ) )
			{
				TradingService.requestCash( service );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_ORDER_DETAILS_REQUEST" ) || action.equals( "com.valletro.abci.action.TOPTRADER_ORDER_DETAILS_REQUEST" ) )
			{
				TradingService.requestOrderDetails( service, intent );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_CHANGE_PASSWORD_REQUEST" ) )
			{
				TradingService.changePassword( service, intent );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_ACK" ) || action.equals( "com.valletro.abci.action.TOPTRADER_ACK" ) )
			{
				// A true flag ends waiting and cancels session checks. A false or missing flag
				// starts waiting and restarts the check timer by cancelling and then scheduling
				// it.
				if ( intent.getBooleanExtra( "flag", false ) )
				{
					service.waitingForAck = false;
					TradingService.cancelSessionCheck( service );
				}
				else
				{
					service.waitingForAck = true;
					TradingService.cancelSessionCheck( service );
					TradingService.scheduleSessionCheck( service );
				}
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_CHANGE_LANGUAGE" ) || action.equals( "com.valletro.abci.action.TOPTRADER_CHANGE_LANGUAGE" ) )
			{
				TradingService.changeLanguage( service );
			}
		}
	}
}
