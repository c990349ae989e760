/*
 * Callback receiving touched depth row indices; BidQueueView sends one row per call.
 */
package com.valletro.android.view;

public interface DepthHighlightListener {
    void onDepthUpdate(int[] rows);
}
