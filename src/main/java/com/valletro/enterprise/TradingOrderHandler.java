/*
 * Callback for order placement. Error responses go to activity.onOrderError, and successful ones
 * are shown by posting TradingOrderDialogRunnable to the UI thread. A failed request shows a
 * network time-out message.
 */
package com.valletro.enterprise;

import com.valletro.abci.R;
import com.valletro.android.BaseCallback;
import com.valletro.trading.OrderResponse;

final class TradingOrderHandler extends BaseCallback
{
	final EnterpriseTradingActivity activity;
	
	TradingOrderHandler( EnterpriseTradingActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public final void onResult( Object result )
	{
		if ( result instanceof OrderResponse )
		{
			OrderResponse order = (OrderResponse) result;
			
			if ( order.isError() )
			{
				activity.onOrderError( order.getErrorCode(), order.getErrorMessage() );
			}
			else if ( !activity.isFinishing() )
			{
				activity.runOnUiThread( new TradingOrderDialogRunnable( this, order ) );
			}
		}
	}
	
	@Override
	public final void onError( Exception e )
	{
		activity.showMessageDialog( activity.getString( R.string.network_error_title ), activity.getString( R.string.network_error_place_order_time_out ) );
	}
}
