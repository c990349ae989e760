/*
 * Infers whether the soft keyboard is showing on each global layout pass by comparing the root
 * view's height with the watched view's height. It hides the activity's bottomLayout while the
 * keyboard is up and restores it afterwards.
 */
package com.valletro.enterprise;

import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final EnterpriseTradingActivity activity;
	final View view;
	
	KeyboardVisibilityListener( EnterpriseTradingActivity activity, View view )
	{
		this.activity = activity;
		this.view = view;
	}
	
	public final void onGlobalLayout()
	{
		// A difference above 100 pixels counts as keyboard shown; keyboardShown makes each
		// visibility change happen once per transition.
		final int heightDiff = view.getRootView().getHeight() - view.getHeight();
		
		if ( heightDiff > 100 )
		{
			if ( !activity.keyboardShown )
			{
				if ( activity.bottomLayout != null )
				{
					activity.bottomLayout.setVisibility( View.GONE );
				}
				
			}
			activity.keyboardShown = true;
		}
		else
		{
			if ( activity.keyboardShown )
			{
				if ( activity.bottomLayout != null )
				{
					activity.bottomLayout.setVisibility( View.VISIBLE );
				}
				
			}
			activity.keyboardShown = false;
		}
	}
}
