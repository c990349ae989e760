/*
 * Receives a view's new width and height; ChartWebView calls it only when both are positive.
 */
package com.valletro.android.view;

public interface OffsetListener {
    void requestQuote(int width, int height);
}
