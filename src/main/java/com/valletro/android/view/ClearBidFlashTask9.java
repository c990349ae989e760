/*
 * Runnable that clears entry 9 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask9 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask9(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[9] = false;
        queue.invalidate();
    }
}
