/*
 * Runnable that clears entry 1 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask1 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask1(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[1] = false;
        queue.invalidate();
    }
}
