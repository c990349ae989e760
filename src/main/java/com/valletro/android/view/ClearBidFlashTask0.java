/*
 * Runnable that clears entry 0 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask0 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask0(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[0] = false;
        queue.invalidate();
    }
}
