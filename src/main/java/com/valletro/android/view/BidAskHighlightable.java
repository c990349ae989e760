/*
 * Callback receiving touched broker cell indices, each computed as column * 21 + row.
 */
package com.valletro.android.view;

public interface BidAskHighlightable {
    void onBrokerUpdate(int[] cells);
}
