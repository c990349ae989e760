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
            a.bidDepthList.clear();
            a.askDepthList.clear();
            a.tradeList.clear();
            a.bidBrokerList.clear();
            a.askBrokerList.clear();
            a.dualQuoteList.clear();
            a.dualBidDepthList.clear();
            a.dualAskDepthList.clear();
            a.dualTradeList.clear();
        }
        a.lastSymbolId = Integer.MIN_VALUE;
    }
}
