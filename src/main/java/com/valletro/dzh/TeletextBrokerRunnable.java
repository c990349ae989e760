package com.valletro.dzh;

import com.valletro.android.AppStorage;

/**
 * Reloads the saved broker names and hands them to the views that show broker queues; the queues
 * are marked updated and repainted on tabs 3 and 4, as a tap on a queue does.
 */
final class TeletextBrokerRunnable implements Runnable {
    final TeletextActivity a;

    TeletextBrokerRunnable(TeletextActivity activity) {
        a = activity;
    }

    @Override
    public final void run() {
        a.translations = AppStorage.loadBrokerInfo(a);
        if (a.bidBrokerInfo != null) {
            a.bidBrokerInfo.setUpdated(true);
        }
        if (a.askBrokerInfo != null) {
            a.askBrokerInfo.setUpdated(true);
        }
        if (a.teletextView != null) {
            a.teletextView.setTranslations(a.translations);
            if (a.tabIndex == 3) {
                a.teletextView.updateBrokerQueues(a.bidBrokerInfo, a.askBrokerInfo);
            }
        }
        if (a.brokersView != null) {
            a.brokersView.setBrokerNameMap(a.translations);
            if (a.tabIndex == 4) {
                a.brokersView.updateBrokers(a.bidBrokerInfo, a.askBrokerInfo);
            }
        }
    }
}
