package com.valletro.dzh;

/**
 * Loads the inner ad banner once the ad configuration is ready; the check re-posts this task
 * while the configuration is still loading.
 */
final class InnerBannerTask implements Runnable {
    final HomeActivity activity;

    InnerBannerTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isInnerBannerReady()) {
            activity.loadInnerBanner();
        }
    }
}
