/*
 * Callback for status requests. Error responses go to activity.onStatusError, and exceptions go to
 * onStatusException. Successful responses trigger onStatusReceived on the UI thread through
 * TradingStatusRunnable, unless the activity is finishing.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trading.StatusResponse;

final class TradingStatusHandler extends BaseCallback
{
	final EnterpriseTradingActivity activity;
	
	TradingStatusHandler( EnterpriseTradingActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public final void onResult( Object result )
	{
		if ( result instanceof StatusResponse )
		{
			StatusResponse status = (StatusResponse) result;
			
			if ( status.isError() )
			{
				activity.onStatusError( status.getErrorCode(), status.getErrorMessage() );
			}
			else if ( !activity.isFinishing() )
			{
				// The response itself is not passed on; only the fact of success reaches the UI
				// thread.
				activity.runOnUiThread( new TradingStatusRunnable( this ) );
			}
		}
	}
	
	@Override
	public final void onError( Exception e )
	{
		activity.onStatusException( e );
	}
}
