/*
 * Turns data replies from the trading client into package-scoped broadcasts that screens listen
 * for, one action per reply type. Account information is instead stored statically on
 * EnterpriseBaseActivity. Order status results are flattened row by row into OrderItem objects
 * with formatted date and time text before sending. TEOResponse errors are broadcast as
 * TOPTRADER_ERROR with their code and message. Replies of any other type are dropped, and
 * TEOResponse replies are also printed to standard error.
 */
package com.valletro.enterprise;

import android.content.Intent;

import com.valletro.android.data.OrderItem;
import com.valletro.trading.AccountInfo;
import com.valletro.trading.CashInfo;
import com.valletro.trading.CurrencyCashInfo;
import com.valletro.trading.OrderDetails;
import com.valletro.trade.OrderStatusResult;
import com.valletro.trading.PositionResponse;
import com.valletro.trading.TEOResponse;
import com.valletro.trading.ResponseListener;

import java.util.ArrayList;
import java.util.Calendar;

final class TradingDataCallback extends ResponseListener
{
	final TradingService service;
	
	TradingDataCallback( TradingService service )
	{
		this.service = service;
	}
	
	@Override
	public final void onResponse( Object data )
	{
		// Printing happens before the type dispatch, so a reply can be both logged and forwarded.
		if ( data instanceof TEOResponse )
		{
			( (TEOResponse) data ).printTo( System.err );
		}
		
		// The branches form an else-if chain, so a reply matching several types is handled only by
		// the first one that matches.
		if ( data instanceof AccountInfo )
		{
			// Kept in a static field rather than broadcast, so every activity reads the same
			// latest value for the life of the process.
			EnterpriseBaseActivity.accountInfo = (AccountInfo) data;
		}
		else if ( data instanceof CashInfo )
		{
			CashInfo cashInfo = (CashInfo) data;
			Intent intent = new Intent();
			// Cash replies always use the EBROKER_CASH_RESPONSE action, which
			// EnterprisePortfolioReceiver shows as buying power and cash balance.
			intent.setAction( "com.valletro.abci.action.EBROKER_CASH_RESPONSE" );
			intent.putExtra( "cash_info", cashInfo );
			intent.setPackage( service.getPackageName() );
			service.sendBroadcast( intent );
		}
		else if ( data instanceof CurrencyCashInfo )
		{
			CurrencyCashInfo currencyCashInfo = (CurrencyCashInfo) data;
			Intent intent = new Intent();
			// EnterprisePortfolioReceiver rebuilds its currency list from this extra.
			intent.setAction( "com.valletro.abci.action.TOPTRADER_CURRENCY_CASH_RESPONSE" );
			intent.putExtra( "currency_cash_info", currencyCashInfo );
			intent.setPackage( service.getPackageName() );
			service.sendBroadcast( intent );
		}
		else if ( data instanceof OrderStatusResult )
		{
			// Rows are copied into OrderItem objects so the list can travel as an intent extra.
			// With zero rows an empty list is still broadcast.
			OrderStatusResult orderStatus = (OrderStatusResult) data;
			
			final int totalCount = orderStatus.getRowCount();
			
			final ArrayList< OrderItem > orderList = new ArrayList< OrderItem >();
			
			for ( int i = 0; i < totalCount; i++ )
			{
				// moveTo selects row i; every getter below reads from that row.
				orderStatus.moveTo( i );
				
				OrderItem orderInfo = new OrderItem();
				orderInfo.setOrderNo( orderStatus.getOrderNo() );
				orderInfo.setStockCode( orderStatus.getStockCode() );
				orderInfo.setStockName( orderStatus.getStockName() );
				orderInfo.setOrderQuantity( orderStatus.getOrderQuantity() );
				orderInfo.setQuantity( orderStatus.getQuantity() );
				orderInfo.setStatusCode( orderStatus.getStatusCode() );
				// Any side code other than 'B' gives setBuy(false).
				orderInfo.setBuy( orderStatus.getSide() == 'B' );
				orderInfo.setPrice( orderStatus.getPrice() );
				orderInfo.setFlagged( orderStatus.isFlagged() );
				
				final Calendar calendar = orderStatus.getOrderCalendar();
				// Both texts come from the same instant, formatted by the service's two
				// formatters, and the raw milliseconds are stored too.
				orderInfo.setDateText( service.orderDateFormat.format( calendar.getTime() ) );
				orderInfo.setTimeText( service.orderTimeFormat.format( calendar.getTime() ) );
				orderInfo.setTimeMillis( calendar.getTimeInMillis() );
				
				orderList.add( orderInfo );
			}
			
			Intent intent = new Intent();
			intent.setAction( "com.valletro.abci.action.EBROKER_ORDER_STATUS_RESPONSE" );
			// ArrayList goes through the Serializable overload of putExtra, so the whole list is
			// serialized with the intent.
			intent.putExtra( "stock_list", orderList );
			intent.setPackage( service.getPackageName() );
			service.sendBroadcast( intent );
			
		}
		else if ( data instanceof PositionResponse )
		{
			PositionResponse position = (PositionResponse) data;
			Intent intent = new Intent();
			intent.setAction( "com.valletro.abci.action.EBROKER_POSITION_RESPONSE" );
			intent.putExtra( "position", position );
			intent.setPackage( service.getPackageName() );
			service.sendBroadcast( intent );
		}
		else if ( data instanceof OrderDetails )
		{
			OrderDetails orderDetails = (OrderDetails) data;
			Intent intent = new Intent();
			intent.setAction( "com.valletro.abci.action.EBROKER_ORDER_DETAILS_RESPONSE" );
			intent.putExtra( "order_details", orderDetails );
			intent.setPackage( service.getPackageName() );
			service.sendBroadcast( intent );
		}
	}
	
	@Override
	public final void onError( Object message )
	{
		// Only TEOResponse errors are broadcast; other error objects are dropped.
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
