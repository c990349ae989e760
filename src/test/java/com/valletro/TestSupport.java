package com.valletro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.dzh.HomeActivity;
import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.enterprise.TradingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Starts the in-process stand-in server on the app's server_url port, waits for background work, and drives the app's start. */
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

    /** The app as its launcher starts it (MAIN/LAUNCHER intent): the login screen. */
    public static ActivityController<EnterpriseLoginActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(EnterpriseLoginActivity.class, intent).setup();
    }

    /** Types the user and password on the login screen and taps login. */
    public static <T extends Activity> T typeAndLogin(T login, String user, String password) {
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** Logs in from the login screen until it opens home; returns home's intent (the trading service's start stays queued). */
    public static Intent logIn(Activity login, String user, String password) {
        server();
        typeAndLogin(login, user, password);
        waitFor("home", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Runs the next service the app asked to start (Robolectric doesn't run it by itself). */
    public static ServiceController<TradingService> runService() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return Robolectric.buildService(TradingService.class, i).create().startCommand(0, 0);
    }

    /** The message of the alert dialog on screen, or null. */
    public static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
    }

    public static <T extends View> T find(Object in, int id) {
        return in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
    }

    public static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }
}
