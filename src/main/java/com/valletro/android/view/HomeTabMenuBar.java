/*
 * Makes each child a tab by registering the bar as that child's click listener once inflation
 * finishes. A tap resolves to the child's index and goes through setSelectedTab, the same path
 * code uses. That path marks only the matching child selected, then notifies the
 * OnTabSelectListener if one is set.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One child per tab, in tab order. Selecting a tab, by tap or by code, always tells the
 * listener.
 */
public class HomeTabMenuBar extends LinearLayout implements View.OnClickListener {
    private OnTabSelectListener listener;

    public HomeTabMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run after super.onFinishInflate so the inflated children already exist.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Only children carry this listener, so the index is normally valid; a non-child would
        // give -1.
        setSelectedTab(indexOfChild(view));
    }

    /**
     * An out-of-range tab leaves every child unselected, but the listener is still told that
     * index.
     */
    public void setSelectedTab(int tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab);
        }
        if (listener != null) {
            listener.selectTab(tab);
        }
    }

    public void setListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
