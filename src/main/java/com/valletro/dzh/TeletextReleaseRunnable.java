package com.valletro.dzh;

import com.valletro.android.MarketFeed;

/**
 * Runs 3 seconds after the feed was released: a new feed is connected as onResume does, unless
 * one exists already or the screen is closing, and the subscriptions follow the visible tab.
 */
final class TeletextReleaseRunnable implements Runnable {
    final TeletextActivity a;

    TeletextReleaseRunnable(TeletextActivity activity) {
        a = activity;
    }

    @Override
    public final void run() {
        if (a.marketFeed == null && !a.isFinishing()) {
            a.marketFeed = new MarketFeed((MWinner) a.getApplication());
            a.marketFeed.setListener(a);
            a.marketFeed.connect(a.settings.getLanguage());
            if (a.subscription != null) {
                a.updateSubscriptions(a.tabIndex);
            }
        }
    }
}
