package com.valletro;

import static org.junit.Assert.fail;

import android.net.Uri;

import com.valletro.abci.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the in-process stand-in server on the app's server_url port, and waits for background work. */
public final class TestSupport {

    public static StandInServer server() {
        try {
            String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
            return StandInServer.start(Uri.parse(url).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (background threads and AsyncTasks run meanwhile). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                ShadowLooper.shadowMainLooper().idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
