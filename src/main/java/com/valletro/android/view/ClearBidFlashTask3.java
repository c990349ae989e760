/*
 * Runnable that clears entry 3 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask3 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask3(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[3] = false;
        queue.invalidate();
    }
}
