/*
 * Runs on the UI thread after an order is accepted. It closes the loading dialog and records the
 * order reference number on EnterpriseTradingActivity. Only when tradeMode is 2, it replaces any
 * open order dialog with an order-received dialog showing that reference. The color and title
 * follow the buy toggle, and the activity handles both buttons and the dismiss.
 */
package com.valletro.enterprise;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.trading.OrderResponse;

final class TradingOrderDialogRunnable implements Runnable
{
	final TradingOrderHandler handler;
	final OrderResponse result;
	
	TradingOrderDialogRunnable( TradingOrderHandler handler, OrderResponse result )
	{
		this.handler = handler;
		this.result = result;
	}
	
	public final void run()
	{
		handler.activity.dismissLoadingDialog();
		// The reference is saved in every trade mode, even when no dialog follows.
		handler.activity.orderRefNo = result.getOrderRefNo();
		
		// For any other tradeMode value, only the two steps above run.
		if ( handler.activity.tradeMode == 2 )
		{
			// The title is read from the buy toggle when this runs, not when the order was placed.
			String title = handler.activity.buyButton.isChecked() ?
					handler.activity.getString( R.string.enterprise_trading_buy_order_received ) :
				handler.activity.getString( R.string.enterprise_trading_sell_order_received );
			
			if ( handler.activity.orderDialog != null )
			{
				// The previous dialog, for example one opened by TradingActivityReceiver, is
				// cancelled so order dialogs do not stack.
				handler.activity.orderDialog.cancel();
			}
			
			handler.activity.orderDialog = new Dialog( handler.activity );
			handler.activity.orderDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
			handler.activity.orderDialog.setContentView( R.layout.enterprise_trading_dialog );
			
			if ( handler.activity.buyButton.isChecked() )
			{
				handler.activity.orderDialog.findViewById( R.id.layout_background ).setBackgroundResource( R.color.enterprise_bid_bg_color );
			}
			else
			{
				handler.activity.orderDialog.findViewById( R.id.layout_background ).setBackgroundResource( R.color.enterprise_ask_bg_color );
			}
			
			TextView titleView = (TextView) handler.activity.orderDialog.findViewById( R.id.text_view_title );
			titleView.setText( title );
			
			LinearLayout listLayout = (LinearLayout) handler.activity.orderDialog.findViewById( R.id.layout_list );
			// The row is inflated with no parent, so layout params from its XML are dropped, and
			// addView gives it the list's defaults.
			final TextView refNoView = (TextView) LayoutInflater.from( handler.activity ).inflate( R.layout.enterprise_trading_dialog_text_view, null );
			// For a reference number 12345, the row reads the localized label, then " : ", then
			// 12345.
			refNoView.setText( handler.activity.getString( R.string.enterprise_trading_order_ref_no ) + " : " + handler.activity.orderRefNo );
			listLayout.addView( refNoView );
			
			Button confirm = (Button) handler.activity.orderDialog.findViewById( R.id.button_left );
			confirm.setText( R.string.confirm );
			confirm.setOnClickListener( handler.activity );
			
			Button view = (Button) handler.activity.orderDialog.findViewById( R.id.button_right );
			view.setText( R.string.enterprise_trading_view_order );
			view.setOnClickListener( handler.activity );
			
			// Uses the received-order dismiss listener, unlike the sent-order one that
			// TradingActivityReceiver sets.
			handler.activity.orderDialog.setOnDismissListener( handler.activity.getOrderReceivedDismissListener() );
			handler.activity.orderDialog.show();
		}
	}
}
