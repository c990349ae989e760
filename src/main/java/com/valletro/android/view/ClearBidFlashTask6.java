/*
 * Runnable that clears entry 6 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask6 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask6(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[6] = false;
        queue.invalidate();
    }
}
