package com.valletro.dzh;

/**
 * Runs on the UI thread after the feed was released: the pending snapshots are dropped, and the
 * next feed's data is bound in full.
 */
final class TeletextReleaseUiRunnable implements Runnable {
    final TeletextActivity a;

    TeletextReleaseUiRunnable(TeletextActivity activity) {
        a = activity;
    }

    @Override
    public final void run() {
        synchronized (a.dataLock) {
            a.quoteList.clear();
            a.quoteStatusList.clear();
            a.bidAskList.clear();
            a.brokerList.clear();
            a.depthList.clear();
            a.tradeList.clear();
            a.dualQuoteList.clear();
            a.dualStatusList.clear();
            a.dualBidAskList.clear();
            a.dualBrokerList.clear();
        }
        a.lastSymbolId = Integer.MIN_VALUE;
    }
}
