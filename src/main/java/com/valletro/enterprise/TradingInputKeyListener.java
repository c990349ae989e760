/*
 * Consumes the Enter key release on the layout_input_other field: it hides the soft keyboard,
 * moves focus to layout_focus and calls the activity's onOtherInputEntered. Every other view, key
 * or action returns false, so default handling continues.
 */
package com.valletro.enterprise;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.valletro.abci.R;
import com.valletro.android.QuoteUtils;

final class TradingInputKeyListener implements View.OnKeyListener
{
	final EnterpriseTradingActivity activity;
	
	TradingInputKeyListener( EnterpriseTradingActivity activity )
	{
		this.activity = activity;
	}
	
	public final boolean onKey( View v, int keyCode, KeyEvent event )
	{
		boolean consumed = true;
		if ( v.getId() == R.id.layout_input_other )
		{
			// Only the release is consumed; the matching key-down returns false and still reaches
			// the field's own handling.
			if ( event.getAction() == KeyEvent.ACTION_UP )
			{
				if ( keyCode == KeyEvent.KEYCODE_ENTER )
				{
					final EditText editText = (EditText) v;
					QuoteUtils.hideSoftKeyboard( activity, editText );
					// Focus moves to layout_focus so the input field no longer holds it after
					// entry.
					activity.findViewById( R.id.layout_focus ).requestFocus();
					activity.onOtherInputEntered();
				}
				else
				{
					consumed = false;
				}
			}
			else
			{
				consumed = false;
			}
		}
		else
		{
			consumed = false;
		}
		
		return consumed;
	}
}
