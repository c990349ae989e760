package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.abci.R;

/**
 * 42 broker cells in two columns of 21, cell i at column i / 21, row i % 21. Callers invalidate
 * once after setting the cells.
 */
public final class BrokerQueueView extends TextGridView {
    private final boolean[] marked = new boolean[42];
    private final int spread;
    private BidAskHighlightable listener;

    public BrokerQueueView(Context context, AttributeSet attrs) {
        super(context, attrs, 2);
        spread = color(R.color.spread_dark_theme);
        for (int i = 0; i < 21; i++) {
            rows.add(blank());
        }
    }

    public void setItem(int index, String text) {
        getRow(index % 21)[index / 21] = text;
    }

    /**
     * A marked cell holds a queue level rather than a broker and is drawn on the spread colour.
     */
    public void setMarked(int index, boolean marked) {
        this.marked[index] = marked;
    }

    public void setListener(BidAskHighlightable listener) {
        this.listener = listener;
    }

    @Override
    int cellColor(int row, int column) {
        int index = column * 21 + row;
        if (isMarked(index)) {
            return highlight;
        }
        return marked[index] ? spread : 0;
    }

    // The touch still goes on to the click listener, which toggles broker names.
    @Override
    void onCellTouched(int row, int column) {
        if (listener != null) {
            listener.onBrokerUpdate(new int[] { column * 21 + row });
        }
    }
}
