/*
 * Draws a two-column depth grid on TextGridView and colours each row by flash state first, then by
 * the touch mark. flashRow turns a row's flag on and redraws, then posts that row's clear task 500
 * ms later. A touched row is reported to a DepthHighlightListener as a one-element array.
 */
package com.valletro.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valletro.abci.R;

/**
 * Up to ten depth rows of two columns. A changed row flashes for half a second.
 */
public class BidQueueView extends TextGridView {
    /**
     * Indexed by row 0 to 9; each row's clear task in clearTasks sits at the same index.
     */
    final boolean[] flashFlags = new boolean[10];
    private final Runnable[] clearTasks = { new ClearBidFlashTask0(this),
            new ClearBidFlashTask1(this), new ClearBidFlashTask2(this),
            new ClearBidFlashTask3(this), new ClearBidFlashTask4(this),
            new ClearBidFlashTask5(this), new ClearBidFlashTask6(this),
            new ClearBidFlashTask7(this), new ClearBidFlashTask8(this),
            new ClearBidFlashTask9(this) };
    private final int flash;
    private DepthHighlightListener listener;

    public BidQueueView(Context context, AttributeSet attrs) {
        super(context, attrs, 2);
        flash = color(R.color.row_flash);
    }

    /**
     * The row must be 0 to 9 or the array access throws. Removing the pending clear before posting
     * means a second flash within 500 ms restarts the half-second window instead of ending early.
     */
    public void flashRow(int row) {
        flashFlags[row] = true;
        invalidate();
        removeCallbacks(clearTasks[row]);
        postDelayed(clearTasks[row], 500);
    }

    public void setListener(DepthHighlightListener listener) {
        this.listener = listener;
    }

    @Override
    int cellColor(int row, int column) {
        // Rows beyond index 9 have no flag and so never flash, and a flash overrides the touch
        // highlight.
        if (row < flashFlags.length && flashFlags[row]) {
            return flash;
        }
        return isMarked(row) ? highlight : 0;
    }

    @Override
    void onCellTouched(int row, int column) {
        if (listener != null) {
            // The column is dropped; only the row is reported.
            listener.onDepthUpdate(new int[] { row });
        }
    }
}
