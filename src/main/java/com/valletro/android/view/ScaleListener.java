/*
 * Receives horizontal and vertical text scales in percent; QuoteItemView always passes 100 for the
 * vertical one.
 */
package com.valletro.android.view;

public interface ScaleListener {
    void setScale(int xScale, int yScale);
}
