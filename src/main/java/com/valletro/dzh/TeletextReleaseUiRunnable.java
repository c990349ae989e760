package com.valletro.dzh;

/**
 * Runs on the UI thread after the feed was released: the pending snapshots are dropped, and the
 * next feed's data is bound in full.
 */
final class TeletextReleaseUiRunnable implements Runnable {
    final TeletextActivity activity;

    TeletextReleaseUiRunnable(TeletextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        synchronized (activity.dataLock) {
            activity.quoteList.clear();
            activity.bidDepthList.clear();
            activity.askDepthList.clear();
            activity.tradeList.clear();
            activity.bidBrokerList.clear();
            activity.askBrokerList.clear();
            activity.dualQuoteList.clear();
            activity.dualBidDepthList.clear();
            activity.dualAskDepthList.clear();
            activity.dualTradeList.clear();
        }
        activity.lastSymbolId = Integer.MIN_VALUE;
    }
}
