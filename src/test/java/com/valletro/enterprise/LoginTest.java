/*
 * Covers the enterprise login screen itself. That takes in the full login with the trading
 * service, error alerts, the remember and password fields saved in the MWinnerE preferences, the
 * telephone row, screens that send a user without a session back to login, and password changes
 * sent through the service. changePasswordDialog drops the service start the login queued, then
 * pauses and resumes the screen so it shows the change dialog. submit fills both fields, clicks OK
 * and lets 200 ms of main looper time pass, so its effects can be checked right after.
 */
package com.valletro.enterprise;

import static com.valletro.TestSupport.alert;
import static com.valletro.TestSupport.launch;
import static com.valletro.TestSupport.logIn;
import static com.valletro.TestSupport.runService;
import static com.valletro.TestSupport.server;
import static com.valletro.TestSupport.typeAndLogin;
import static com.valletro.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.PortfolioAnywhereDetailActivity;
import com.valletro.dzh.PortfolioAnywhereDetailsEditActivity;
import com.valletro.dzh.PowerSavingModeActivity;
import com.valletro.dzh.TeletextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The service runs as soon as the login asks for it and logs in with the challenge; home opens once, after one data login. */
    @Test
    public void logInOpensHomeOnceWithTheServiceRunning() {
        // Cleared first so the wait below only passes once this login's service has logged in.
        TradingService.keepAliveRunning = false;
        ActivityController<EnterpriseLoginActivity> c = launch();
        typeAndLogin(c.get(), "chan01", "pass1234");
        waitFor("service start", () -> shadowOf((android.app.Application) app()).peekNextStartedService() != null);
        // Runs the queued service start by hand; it is destroyed in finally.
        ServiceController<TradingService> service = runService();
        try {
            waitFor("home", () -> shadowOf(c.get()).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
            // The screen is paused after home starts. The check below shows the service login does
            // not start a second home.
            c.pause();
            waitFor("service login", () -> TradingService.keepAliveRunning);
            // Another half second gives a late second start time to appear.
            long settled = System.currentTimeMillis() + 500;
            waitFor("settled", () -> System.currentTimeMillis() > settled);
            assertNull(shadowOf(c.get()).getNextStartedActivity());
            com.valletro.dzh.MWinner m = (com.valletro.dzh.MWinner) c.get().getApplication();
            assertTrue(m.isLoggedIn());
            assertEquals("q_chan01", m.getAccountSettings().getAccountId());
            // The service login leaves client_id in MWinnerE.
            assertEquals("C1001", app().getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).getString("client_id", null));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void wrongPasswordIsShown() {
        server();
        EnterpriseLoginActivity a = launch().get();
        typeAndLogin(a, "chan01", "wrong");
        waitFor("error", () -> "Invalid user ID or password".equals(alert()));
        // On a refused password, the progress dialog closes and no screen starts.
        assertFalse(a.progressDialog.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void standInDownShowsNetworkErrorAndCloses() {
        server();
        // With the server stopped, the login fails with a network error; finally starts the server
        // again for later tests.
        StandInServer.stop();
        try {
            Activity a = launch().get();
            typeAndLogin(a, "chan01", "pass1234");
            waitFor("network error", () -> a.getString(R.string.network_error).equals(alert()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idles the main looper so work queued by the click runs before the check.
            ShadowLooper.idleMainLooper();
            assertTrue(a.isFinishing());
        } finally {
            server();
        }
    }

    @Test
    public void rememberUserRowTogglesAndSaves() {
        // Starts with a remembered user.
        app().getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).edit().putString("user_id", "chan01").putBoolean("remember_user", true).commit();
        Activity a = launch().get();
        a.findViewById(R.id.layout_remember).performClick();
        // Turning remember off saves false and also clears the stored user id, so the next launch
        // shows an empty field.
        assertFalse(app().getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).getBoolean("remember_user", true));
        Activity again = launch().get();
        assertEquals("", ((TextView) again.findViewById(R.id.edit_text_user_id)).getText().toString());
        assertEquals("", app().getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).getString("user_id", null));
    }

    @Test
    public void focusingPasswordClearsIt() {
        app().getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).edit().putString("password", "pass1234").commit();
        Activity a = launch().get();
        EditText password = a.findViewById(R.id.edit_text_password);
        password.setText("typed");
        // Gaining focus clears both the typed text and the stored password.
        password.requestFocus();
        assertEquals("", password.getText().toString());
        assertEquals("", app().getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).getString("password", null));
    }

    @Test
    public void telephoneOpensTheDialer() {
        Activity a = launch().get();
        a.findViewById(R.id.layout_tel).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:55501234", dial.getDataString());
    }

    @Test
    public void screensWithoutSessionOpenLoginPage() {
        // Each of these screens, created without a login, is expected to start the login page with
        // main_menu 101 and finish.
        for (Class<? extends Activity> c : java.util.List.of(HomeActivity.class, TeletextActivity.class, PowerSavingModeActivity.class,
                PortfolioAnywhereDetailActivity.class, PortfolioAnywhereDetailsEditActivity.class)) {
            Activity a = Robolectric.buildActivity(c).create().get();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(EnterpriseLoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(101, next.getBundleExtra("bundle").getInt("main_menu"));
            assertTrue(a.isFinishing());
        }
    }

    /** Back on the login screen while logged in, the change-password dialog opens (the login's service start is left unrun). */
    static AlertDialog changePasswordDialog(ActivityController<EnterpriseLoginActivity> c) {
        // Discards the service start the login queued, so it never runs.
        shadowOf((android.app.Application) app()).getNextStartedService();
        // Resuming while logged in is what shows the dialog.
        c.pause().resume();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return d;
    }

    static void submit(AlertDialog d, String password, String confirm) {
        ((EditText) d.findViewById(R.id.edit_text_password)).setText(password);
        ((EditText) d.findViewById(R.id.edit_text_confirm_password)).setText(confirm);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(200));
    }

    @Test
    public void changePasswordThroughService() {
        ActivityController<EnterpriseLoginActivity> c = launch();
        EnterpriseLoginActivity a = c.get();
        logIn(a, "wong02", "wong5678");
        try {
            AlertDialog d = changePasswordDialog(c);
            // A mismatched confirm keeps the dialog open and shows the not-match text.
            submit(d, "wong0000", "wong0001");
            assertTrue(d.isShowing());
            assertEquals(a.getString(R.string.enterprise_password_not_match), ((TextView) d.findViewById(R.id.text_view_desp)).getText().toString());

            submit(d, "wong0000", "wong0000");
            // The matching submit queues a service start, run here so the change reaches the
            // server.
            runService();
            waitFor("success", () -> a.getString(R.string.enterprise_change_password_success).equals(alert()));
            assertEquals("wong0000", server().accounts.get("wong02").password);
            Intent sent = null;
            // Keeps the last broadcast whose action ends with CHANGE_PASSWORD_REQUEST;
            // String.valueOf turns a null action into text that never matches.
            for (Intent i : shadowOf(a.getApplication()).getBroadcastIntents()) {
                sent = String.valueOf(i.getAction()).endsWith("CHANGE_PASSWORD_REQUEST") ? i : sent;
            }
            // The broadcast must be limited to this package.
            assertEquals("the new password goes to this app only", a.getPackageName(), sent.getPackage());
        } finally {
            // Restores the shared account's password for other tests.
            server().accounts.get("wong02").password = "wong5678";
        }
    }

    @Test
    public void passwordChangeRefusedIsShown() {
        ActivityController<EnterpriseLoginActivity> c = launch();
        EnterpriseLoginActivity a = c.get();
        logIn(a, "wong02", "wong5678");
        // The new password equals the current one, which the server refuses, so the stored
        // password stays.
        submit(changePasswordDialog(c), "wong5678", "wong5678");
        runService();
        waitFor("refusal", () -> "The new password must differ from the old one".equals(alert()));
        assertEquals("wong5678", server().accounts.get("wong02").password);
    }
}
