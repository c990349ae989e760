/*
 * Runnable that clears entry 2 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask2 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask2(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[2] = false;
        queue.invalidate();
    }
}
