/*
 * Receives the indices of rows picked in a trade grid.
 */
package com.valletro.android.view;

public interface TradeHighlightable {
    void onTradeUpdate(int[] rows);
}
