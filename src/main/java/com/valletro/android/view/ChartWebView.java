package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Reports each new size through requestQuote, so the chart is requested at the size shown.
 */
public final class ChartWebView extends WebView {
    private OffsetListener listener;

    public ChartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOffsetListener(OffsetListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && w > 0 && h > 0) {
            listener.requestQuote(w, h);
        }
    }
}
