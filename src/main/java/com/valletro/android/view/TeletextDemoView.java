/*
 * Hosts a paged demo in a view flipper with left, right and register buttons, using the close
 * transitions for backward flips and the open transitions for forward ones. The page methods
 * return the target index even when no flip happens, so callers can detect either end.
 */
package com.valletro.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valletro.abci.R;

public final class TeletextDemoView extends LinearLayout {
	
	private ValleTroViewFlipper flipper;
	private Button leftButton;
	private Button rightButton;
	private Button regButton;
	
	private Animation closeEnterAnimation;
	private Animation closeExitAnimation;
	private Animation openEnterAnimation;
	private Animation openExitAnimation;

	public TeletextDemoView(final Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.teletext_demo, this);
		
		this.closeEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.activity_close_enter);
		this.closeExitAnimation = AnimationUtils.loadAnimation(context, R.anim.activity_close_exit);
		this.openEnterAnimation = AnimationUtils.loadAnimation(context, R.anim.activity_open_enter);
		this.openExitAnimation = AnimationUtils.loadAnimation(context, R.anim.activity_open_exit);
	
		this.flipper = (ValleTroViewFlipper) findViewById(R.id.view_flipper_demo);
		this.leftButton = (Button) findViewById(R.id.button_demo_left);
		this.rightButton = (Button) findViewById(R.id.button_demo_right);
		this.regButton = (Button) findViewById(R.id.button_demo_reg);
	}
	
	/**
	 * Returns the index before the shown page; on the first page it returns -1 and does not flip.
	 */
	public final int showPrevious() { 
		int page = flipper.getDisplayedChild() - 1;
		if (page >= 0) {
			this.flipper.setInAnimation(this.closeEnterAnimation);
			this.flipper.setOutAnimation(this.closeExitAnimation);
			this.flipper.showPrevious();
		}
		return page;
	}
	
	/**
	 * On the last of, say, three pages it returns 3, equal to getPageCount(), and does not flip.
	 */
	public final int showNext() { 	
		int page = flipper.getDisplayedChild() + 1;
		if (page < flipper.getChildCount()) {
			this.flipper.setInAnimation(this.openEnterAnimation);
			this.flipper.setOutAnimation(this.openExitAnimation);
			this.flipper.showNext(); 
		}
		return page;
	}
	
	public final int getPageCount() {
		return this.flipper.getChildCount();
	}
	
	@Override
	public final void setOnClickListener(OnClickListener listener) {
		this.leftButton.setOnClickListener(listener);
		this.rightButton.setOnClickListener(listener);
		this.regButton.setOnClickListener(listener);
	}
	
}
