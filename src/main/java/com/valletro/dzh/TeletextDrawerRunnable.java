package com.valletro.dzh;

import android.view.View;

/**
 * The drawer button hides the tab bar while it is checked.
 */
final class TeletextDrawerRunnable implements Runnable {
    final TeletextActivity a;

    TeletextDrawerRunnable(TeletextActivity activity) {
        a = activity;
    }

    @Override
    public final void run() {
        a.tabBar.setVisibility(a.drawerToggle.isChecked() ? View.GONE : View.VISIBLE);
    }
}
