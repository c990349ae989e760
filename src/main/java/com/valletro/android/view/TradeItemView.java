/*
 * A four-column trade grid whose marked rows get the highlight background and whose newest price
 * cell follows the trend. A tap sends the tapped row to the listener as a one-element array; with
 * no listener the tap does nothing.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.abci.R;

/**
 * Trade rows of time, volume, price and type, newest first. The newest price is coloured by the
 * trend set last: 2 up, 1 down, 0 unchanged.
 */
public final class TradeItemView extends TextGridView {
    private final int green;
    private final int red;
    private int trend;
    private TradeHighlightable listener;

    public TradeItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 4);
        green = color(R.color.price_green);
        red = color(R.color.price_red);
    }

    public void setTrend(int trend) {
        this.trend = trend;
        invalidate();
    }

    public void setListener(TradeHighlightable listener) {
        this.listener = listener;
    }

    @Override
    int cellColor(int row, int column) {
        return isMarked(row) ? highlight : 0;
    }

    @Override
    int textColor(int row, int column) {
        // Only row 0, column 2 is coloured: 2 gives green, and any other non-zero trend, not only
        // 1, gives red.
        if (row == 0 && column == 2 && trend != 0) {
            return trend == 2 ? green : red;
        }
        return super.textColor(row, column);
    }

    @Override
    void onCellTouched(int row, int column) {
        if (listener != null) {
            listener.onTradeUpdate(new int[] { row });
        }
    }
}
