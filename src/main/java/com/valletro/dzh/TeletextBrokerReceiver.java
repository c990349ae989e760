package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * UPDATE_BROKER: the saved broker names changed, so they are reloaded. Removing before posting
 * keeps at most one reload pending.
 */
final class TeletextBrokerReceiver extends BroadcastReceiver {
    final TeletextActivity activity;

    TeletextBrokerReceiver(TeletextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.brokerHandler.removeCallbacks(activity.brokerRunnable);
        activity.brokerHandler.post(activity.brokerRunnable);
    }
}
