/*
 * Runnable that clears entry 7 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask7 implements Runnable {
    final BidQueueView queue;

    ClearBidFlashTask7(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[7] = false;
        queue.invalidate();
    }
}
