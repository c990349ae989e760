/*
 * Runnable that clears entry 5 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask5 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask5(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[5] = false;
        queue.invalidate();
    }
}
