/*
 * Sets the title text and shows or hides title-bar buttons by view id, looking each child up again
 * on every call. hideButton uses GONE, so a hidden button also gives up its space.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.abci.R;

/**
 * The screen title and the screen's title-bar buttons.
 */
public class TitleBar extends LinearLayout {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    public void showButton(int id) {
        findViewById(id).setVisibility(View.VISIBLE);
    }

    public void hideButton(int id) {
        findViewById(id).setVisibility(View.GONE);
    }
}
