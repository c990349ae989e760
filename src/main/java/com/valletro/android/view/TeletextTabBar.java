package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One child per teletext tab, in tab order. A tap selects the tab, then brings the feed
 * subscriptions in line with it.
 */
public final class TeletextTabBar extends LinearLayout implements View.OnClickListener {
    private TabSelectListener listener;

    public TeletextTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        setSelectedTab(indexOfChild(view));
    }

    public void setSelectedTab(int tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == tab);
        }
        if (listener != null) {
            listener.selectTab(tab);
            listener.updateSubscriptions(tab);
        }
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }
}
