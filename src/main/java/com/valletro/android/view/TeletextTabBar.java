package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One child per teletext tab, in tab order. Selecting a tab also brings the feed subscriptions in
 * line with it.
 */
public final class TeletextTabBar extends HomeTabMenuBar {
    private TabSelectListener listener;

    public TeletextTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelectedTab(int tab) {
        super.setSelectedTab(tab);
        if (listener != null) {
            listener.updateSubscriptions(tab);
        }
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
        setListener(listener);
    }
}
