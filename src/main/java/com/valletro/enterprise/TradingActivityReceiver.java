/*
 * Receives broadcasts for the trading screen. Position responses go to
 * EnterpriseTradingActivity.updatePosition. Order responses close the loading dialog and replace
 * the activity's orderDialog with an order-sent dialog whose color and title follow the order
 * side. The activity is the click listener for both dialog buttons and supplies the dismiss
 * listener, so it decides what happens after the user responds.
 */
package com.valletro.enterprise;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.trading.PositionResponse;

final class TradingActivityReceiver extends BroadcastReceiver
{
	final EnterpriseTradingActivity activity;
	
	TradingActivityReceiver( EnterpriseTradingActivity activity )
	{
		this.activity = activity;
	}
	
	public final void onReceive( Context context, Intent intent )
	{
		final String action = intent.getAction();
		
		if ( action != null )
		{
			if ( action.equals( "com.valletro.abci.action.EBROKER_POSITION_RESPONSE" ) || action.equals( "com.valletro.abci.action.TOPTRADER_POSITION_RESPONSE" ) )
			{
				PositionResponse position = (PositionResponse) intent.getSerializableExtra( "position" );
				
				activity.updatePosition( position );
			}
			else if ( action.equals( "com.valletro.abci.action.EBROKER_ORDER_RESPONSE" ) || action.equals( "com.valletro.abci.action.TOPTRADER_ORDER_RESPONSE" ) )
			{
				activity.dismissLoadingDialog();
				// The dialog is stored on the activity so other code, such as
				// TradingOrderDialogRunnable, can cancel it before showing another.
				activity.orderDialog = new Dialog( activity );
				activity.orderDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
				activity.orderDialog.setContentView( R.layout.enterprise_trading_dialog );
				
				TextView titleView = (TextView) activity.orderDialog.findViewById( R.id.text_view_title );
				
				// The side is read from the buy toggle when the response arrives, not when the
				// order was placed.
				if ( activity.buyButton.isChecked() )
				{
					activity.orderDialog.findViewById( R.id.layout_background ).setBackgroundResource( R.color.enterprise_bid_bg_color );
					titleView.setText( R.string.enterprise_trading_buy_order_sent );
				}
				else
				{
					activity.orderDialog.findViewById( R.id.layout_background ).setBackgroundResource( R.color.enterprise_ask_bg_color );
					titleView.setText( R.string.enterprise_trading_sell_order_sent );
				}
				
				Button confirm = (Button) activity.orderDialog.findViewById( R.id.button_left );
				confirm.setText( R.string.confirm );
				// Both buttons send clicks to the activity, which must implement
				// View.OnClickListener.
				confirm.setOnClickListener( activity );
				
				Button view = (Button) activity.orderDialog.findViewById( R.id.button_right );
				view.setText( R.string.enterprise_trading_view_order );
				view.setOnClickListener( activity );
				
				// The sent-order dismiss listener is used here; TradingOrderDialogRunnable uses
				// the received-order one instead.
				activity.orderDialog.setOnDismissListener( activity.getOrderSentDismissListener() );
				activity.orderDialog.show();
			}
		}
	}
}
