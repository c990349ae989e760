/*
 * Callback for position requests. It passes results to EnterpriseTradingActivity on the UI thread
 * through TradingResponseRunnable and reports exceptions through onPositionException.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trading.PositionResponse;

final class TradingResponseHandler extends BaseCallback
{
	final EnterpriseTradingActivity activity;
	
	TradingResponseHandler( EnterpriseTradingActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public final void onResult( Object result )
	{
		if ( result instanceof PositionResponse )
		{
			PositionResponse position =(PositionResponse) result;
			
			if ( position.isError() )
			{
				activity.onPositionError( position.getErrorCode(), position.getErrorMessage() );
			}
			
			// This is not an else branch, so an error response is both reported and still passed
			// to updatePosition.
			if ( !activity.isFinishing() )
			{
				activity.runOnUiThread( new TradingResponseRunnable( this, result ) );
			}
		}
	}
	
	@Override
	public final void onError( Exception e )
	{
		activity.onPositionException( e );
	}
}
