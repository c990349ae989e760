/*
 * Runnable that clears entry 4 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask4 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask4(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[4] = false;
        queue.invalidate();
    }
}
