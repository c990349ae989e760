package com.valletro.dzh;

import com.valletro.android.AppStorage;

/**
 * Reloads the saved broker names and hands them to the views that show broker queues; the queues
 * are marked updated and repainted on tabs 3 and 4, as a tap on a queue does.
 */
final class TeletextBrokerRunnable implements Runnable {
    final TeletextActivity activity;

    TeletextBrokerRunnable(TeletextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.translations = AppStorage.loadBrokerInfo(activity);
        if (activity.bidBrokerInfo != null) {
            activity.bidBrokerInfo.setUpdated(true);
        }
        if (activity.askBrokerInfo != null) {
            activity.askBrokerInfo.setUpdated(true);
        }
        if (activity.teletextView != null) {
            activity.teletextView.setTranslations(activity.translations);
            if (activity.tabIndex == 3) {
                activity.teletextView.updateBrokerQueues(activity.bidBrokerInfo, activity.askBrokerInfo);
            }
        }
        if (activity.brokersView != null) {
            activity.brokersView.setBrokerNameMap(activity.translations);
            if (activity.tabIndex == 4) {
                activity.brokersView.updateBrokers(activity.bidBrokerInfo, activity.askBrokerInfo);
            }
        }
    }
}
