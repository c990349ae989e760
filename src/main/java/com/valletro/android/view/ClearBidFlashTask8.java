/*
 * Runnable that clears entry 8 of the bid queue view's flashFlags, then invalidates it to redraw.
 */
package com.valletro.android.view;

final class ClearBidFlashTask8 implements Runnable {

    final BidQueueView queue;

    ClearBidFlashTask8(BidQueueView view) {
        this.queue = view;
    }

    @Override
    public final void run() {
        queue.flashFlags[8] = false;
        queue.invalidate();
    }
}
