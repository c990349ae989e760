package com.valletro.dzh;

import android.view.View;

/**
 * The drawer button hides the tab bar while it is checked.
 */
final class TeletextDrawerRunnable implements Runnable {
    final TeletextActivity activity;

    TeletextDrawerRunnable(TeletextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.tabBar.setVisibility(activity.drawerToggle.isChecked() ? View.GONE : View.VISIBLE);
    }
}
