/*
 * Keeps one of three checkable children checked and remembers its index in selectedIndex. After
 * inflation it checks child 0. setSelectedIndex unchecks every other child, so exactly one shows
 * as checked for an index in range. Click listeners are passed down to the children rather than
 * kept on the bar.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Three checkable children: 0 details, 1 news, 2 allocation. Their clicks go to the listener,
 * which checks the chosen one.
 */
public final class PortfolioAnywhereDetailMenuBar extends LinearLayout {
    private int selectedIndex;

    public PortfolioAnywhereDetailMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate so the children exist when child 0 is checked.
        setSelectedIndex(0);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Each child must implement Checkable, otherwise the cast throws ClassCastException; an
        // out-of-range index leaves all of them unchecked.
        for (int i = 0; i < getChildCount(); i++) {
            ((Checkable) getChildAt(i)).setChecked(i == index);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The bar itself gets no listener; each child shares the same one, and the listener tells
        // them apart by view.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }
}
