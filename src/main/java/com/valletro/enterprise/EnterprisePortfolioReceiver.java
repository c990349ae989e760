/*
 * Receives in-app broadcasts for the portfolio screen and turns each into an update on the
 * EnterprisePortfolioActivity it holds. Position responses go to updatePosition, and the two
 * single-cash responses become a three-string row passed to showCashInfo. The per-currency cash
 * response rebuilds the activity's currencyCashList and refreshes its adapter. Each cash branch
 * closes the activity's progress dialog, so that dialog is the loading indicator for cash
 * requests. The receiver reads and writes activity fields directly, so it should be registered
 * only while that activity is alive.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.android.Constants;
import com.valletro.android.model.CurrencyCash;
import com.valletro.trading.CashInfo;
import com.valletro.trading.CurrencyCashInfo;
import com.valletro.trading.PositionResponse;

import java.util.List;
import java.util.Vector;

final class EnterprisePortfolioReceiver extends BroadcastReceiver
{
	final EnterprisePortfolioActivity activity;
	
	EnterprisePortfolioReceiver( EnterprisePortfolioActivity activity )
	{
		this.activity = activity;
	}
	
	public final void onReceive( Context context, Intent intent )
	{
		final String action = intent.getAction();
		
		// Broadcasts with no action are ignored, as are actions that match none of the branches
		// below.
		if ( action != null )
		{
			if ( action.equals( "com.valletro.abci.action.EBROKER_POSITION_RESPONSE" ) || action.equals( "com.valletro.abci.action.TOPTRADER_POSITION_RESPONSE" ) )
			{
				PositionResponse position = (PositionResponse) intent.getSerializableExtra( "position" );
				
				activity.updatePosition( position );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_CASH_RESPONSE" ) )
			{
				if ( activity.progressDialog != null )
				{
					activity.progressDialog.cancel();
				}
				
				CashInfo cashInfo = (CashInfo) intent.getSerializableExtra( "cash_info" );
				
				double buyingPower = cashInfo.getBuyingPower();
				double cashBalance = cashInfo.getCashBalance();
				
				// Row order is title, buying power, cash balance; showCashInfo receives the
				// entries in that order.
				List< String > list = new Vector< String >();
				list.add ( activity.eBrokerCashTitle );
				list.add( Constants.DECIMAL_FORMAT.format( buyingPower ) );
				list.add( Constants.DECIMAL_FORMAT.format( cashBalance ) );
				activity.showCashInfo( list );
			}
			else if ( action.equals( "com.valletro.abci.action.TOPTRADER_CASH_RESPONSE" ) )
			{
				if ( activity.progressDialog != null )
				{
					activity.progressDialog.cancel();
				}
				
				CashInfo cashInfo = (CashInfo) intent.getSerializableExtra( "cash_info" );
				
				double buyingPower = cashInfo.getBuyingPower();
				String currency = cashInfo.getCurrency();
				
				// Here the second entry is the currency code rather than the buying power. Both
				// cash rows have three entries, but the middle slot holds different fields, so
				// showCashInfo must not assume one layout.
				List< String > list = new Vector< String >();
				list.add ( activity.topTraderCashTitle );
				list.add( currency );
				list.add( Constants.DECIMAL_FORMAT.format( buyingPower ) );
				activity.showCashInfo( list );
			}
			else if ( action.equals( "com.valletro.abci.action.TOPTRADER_CURRENCY_CASH_RESPONSE" ) )
			{
				// The adapter is reset and the backing list cleared before refilling, so a
				// repeated response replaces rows instead of appending; with zero rows the list
				// ends empty.
				activity.currencyCashAdapter.reset();
				
				CurrencyCashInfo currencyCashInfo = (CurrencyCashInfo) intent.getSerializableExtra( "currency_cash_info" );
				
				final int size = currencyCashInfo.getRowCount();
				
				activity.currencyCashList.clear();
				
				for ( int i = 0; i < size; i++ )
				{
					// moveTo selects row i, and the getters that follow read from that row.
					currencyCashInfo.moveTo( i );
					CurrencyCash currencyCash = new CurrencyCash();
					currencyCash.setCurrency( currencyCashInfo.getCurrency() );
					// Amounts are stored as strings already formatted by Constants.DECIMAL_FORMAT,
					// so the adapter shows them as they are.
					currencyCash.setCashBalance( Constants.DECIMAL_FORMAT.format( currencyCashInfo.getCashBalance() ) );
					currencyCash.setBuyingPower( Constants.DECIMAL_FORMAT.format( currencyCashInfo.getBuyingPower() ) );
					activity.currencyCashList.add( currencyCash );
					activity.currencyCashAdapter.notifyDataSetChanged();
				}
				activity.progressDialog.dismiss();
			}
		}
	}
}
