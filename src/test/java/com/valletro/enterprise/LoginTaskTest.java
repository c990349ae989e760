/*
 * Runs the enterprise login screen against the server from TestSupport.server() and checks what
 * each data reply leaves behind. That covers saved data links and app settings, the account id and
 * access level, the activation dialog and its result alerts, the product type picker and the
 * method text. Tests that need the trading service start it by hand through logInWithService,
 * since Robolectric only records a started service. The same ServiceController is reused for later
 * logins, so one service instance keeps its state. Shared server accounts are changed inside try
 * blocks and restored in finally, so later tests see the original password and activation state.
 */
package com.valletro.enterprise;

import static com.valletro.TestSupport.alert;
import static com.valletro.TestSupport.launch;
import static com.valletro.TestSupport.typeAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.valletro.TestSupport;
import com.valletro.abci.R;
import com.valletro.android.AppStorage;
import com.valletro.android.QuoteUtils;
import com.valletro.android.UrlBuilder;
import com.valletro.android.model.AppSettings;
import com.valletro.dzh.DataRequestTask;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.MWinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Hashtable;

import standin.StandInServer;

/** The data half of the login (LoginTask, "13"), activation ("51"), product types ("55") and the method text. */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {

    @Test
    public void loginDownloadsTheLinksOnceThenLoadsThemFromTheDatabase() {
        StandInServer s = TestSupport.server();
        EnterpriseLoginActivity a = typeAndLogin(launch().get(), "chan01", "pass1234");
        MWinner app = (MWinner) a.getApplication();
        // Polls until the background reply sets the login flag.
        TestSupport.waitFor("data login", app::isLoggedIn);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The stored account id is the entered user id with a q_ prefix, here with access level 2.
        assertEquals("q_chan01 2", app.getAccountSettings().getAccountId() + " " + app.getAccountSettings().getAccessLevel());
        assertEquals(s.baseUrl(), app.getRtQuote());
        Hashtable links = AppStorage.loadDataLink(app);
        // The first login downloads the data links and stores them, 18 entries here.
        assertEquals(18, links.size());
        AppSettings saved = AppStorage.loadAppSettings(app);
        assertEquals(3, saved.getDataLinkVersion());
        assertEquals("Securities One", saved.getSpreadTable().get("1799"));
        assertEquals("[2800]", saved.getSpecialSpread().toString());

        // RTQuote is changed only in the stored links. The second login must use this saved value
        // rather than a fresh download, which the last check confirms.
        links.put("RTQuote", s.baseUrl() + "saved/");
        AppStorage.saveDataLink(app, links);
        // Cleared so the wait for the second login cannot pass on the first login's flag.
        app.setLoggedIn(false);
        typeAndLogin(launch().get(), "chan01", "pass1234");
        TestSupport.waitFor("second login", app::isLoggedIn);
        assertEquals(s.baseUrl() + "saved/", app.getRtQuote());
    }

    /** Logs in on the screen and runs the trading service each time the login asks for it, as a device does. */
    static ServiceController<TradingService> logInWithService(EnterpriseLoginActivity a, ServiceController<TradingService> service) {
        typeAndLogin(a, "lee03", "lee9012");
        // Robolectric only records started services, so the start intent is taken from the queue
        // and run here.
        TestSupport.waitFor("service start", () -> shadowOf(a.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(a.getApplication()).getNextStartedService();
        // create() runs only for the first login. Later calls reuse the controller and deliver
        // another startCommand.
        return (service == null ? Robolectric.buildService(TradingService.class, start).create() : service).startCommand(0, 0);
    }

    @Test
    public void activationSendsTheEnteredEmail() {
        StandInServer s = TestSupport.server();
        // Reset first because the static flag outlives earlier tests. The waits below read it as
        // the service having logged in.
        TradingService.keepAliveRunning = false;
        ServiceController<TradingService> service = null;
        try {
            EnterpriseLoginActivity a = launch().get();
            // First a text without @, then a proper email. The activation dialog comes back after
            // each login.
            for (String email : new String[] {"lee03", "lee03@example.com"}) {
                service = logInWithService(a, service);
                TestSupport.waitFor("activation dialog and service login", () -> a.dialog != null && a.dialog.isShowing() && TradingService.keepAliveRunning);
                Dialog shown = a.dialog;
                // Half a second with the same dialog object shows it is not replaced by a second
                // one.
                long settled = System.currentTimeMillis() + 500;
                TestSupport.waitFor("settled", () -> System.currentTimeMillis() > settled);
                assertSame(shown, a.dialog);
                EditText field = a.dialog.findViewById(R.id.edit_text_email);
                assertEquals("lee03@example.com", field.getText().toString());
                // While activation is pending, the data login is not complete.
                assertFalse(((MWinner) a.getApplication()).isLoggedIn());
                field.setText(email);
                ((AlertDialog) a.dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                // The alert expected for each entry: a send error for the text without @, success
                // for the email.
                int id = email.contains("@") ? R.string.account_activation_message_success : R.string.account_activation_message_send_error;
                TestSupport.waitFor("result", () -> a.getString(id).equals(alert()));
                a.dialog.dismiss();
            }
            // Only the email entry activated the account on the server.
            assertTrue(s.accounts.get("lee03").activated);
            // Once activated, the next login goes straight to home.
            service = logInWithService(a, service);
            TestSupport.waitFor("home", () -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertEquals("q_lee03", ((MWinner) a.getApplication()).getAccountSettings().getAccountId());

            a.dataRequestTask = new DataRequestTask(a);
            // A direct activation request with a wrong encoded password, which is expected to end
            // in the system error alert.
            a.dataRequestTask.execute(new String[] {"51", UrlBuilder.buildActivationUrl("q_lee03", QuoteUtils.encodePassword("wrong"), "lee03@example.com", 0)});
            TestSupport.waitFor("system error", () -> a.getString(R.string.account_activation_message_system_error).equals(alert()));

            // a status followed by a line break is read as that status
            try {
                // handle throws IllegalArgumentException if the path was registered by an earlier
                // run on the same server; it is ignored so the test can repeat.
                s.handle("/test/activated", (path, p) -> "1\r\n");
            } catch (IllegalArgumentException alreadyRegistered) {
            }
            a.dataRequestTask = new DataRequestTask(a);
            a.dataRequestTask.execute(new String[] {"51", "test/activated"});
            TestSupport.waitFor("success", () -> a.getString(R.string.account_activation_message_success).equals(alert()));
        } finally {
            // Restores the shared account to not activated, and destroys the service so it stops
            // running.
            s.accounts.get("lee03").activated = false;
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** Not logged in (activation pending), the change button sends the new password through the running service. */
    @Test
    public void changeButtonChangesThePasswordThroughTheService() {
        StandInServer s = TestSupport.server();
        // Reset so the wait below only passes once this login's service has logged in.
        TradingService.keepAliveRunning = false;
        ServiceController<TradingService> service = null;
        try {
            EnterpriseLoginActivity a = launch().get();
            service = logInWithService(a, null);
            TestSupport.waitFor("activation dialog and service login", () -> a.dialog != null && a.dialog.isShowing() && TradingService.keepAliveRunning);
            a.dialog.dismiss();
            // With the dialog dismissed and no data login, the change button opens the change
            // dialog with the old password field visible.
            a.findViewById(R.id.button_change).performClick();
            assertTrue(a.changePasswordDialog.isShowing());
            assertEquals(android.view.View.VISIBLE, a.changePasswordDialog.findViewById(R.id.layout_change_password_old_pwd_container).getVisibility());
            // The same value twice, so the confirm check passes and the change goes through the
            // service.
            LoginTest.submit((AlertDialog) a.changePasswordDialog, "lee0000", "lee0000");
            TestSupport.waitFor("success", () -> a.getString(R.string.enterprise_change_password_success).equals(alert()));
            assertEquals("lee0000", s.accounts.get("lee03").password);
        } finally {
            // Restores the shared account's password for other tests.
            s.accounts.get("lee03").password = "lee9012";
            if (service != null) {
                service.destroy();
            }
        }
    }

    @Test
    public void wrongDataPasswordIsNotLoggedIn() {
        TestSupport.server();
        EnterpriseLoginActivity a = launch().get();
        a.dataRequestTask = new DataRequestTask(a);
        // Request 13 is sent directly with a wrong password, without the login form.
        a.dataRequestTask.execute(new String[] {"13", UrlBuilder.buildLoginUrl("q_chan01", QuoteUtils.encodePassword("wrong"))});
        TestSupport.waitFor("refused", () -> shadowOf(a).peekNextStartedActivity() != null);
        // Home still opens on a refusal. The refusal shows only as not logged in, with error code
        // 012.
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((MWinner) a.getApplication()).isLoggedIn());
        assertEquals("012", ((MWinner) a.getApplication()).getAccountSettings().getErrorCode());
    }

    @Test
    public void productListFillsTheTypeSpinner() {
        TestSupport.server();
        EnterpriseLoginActivity a = launch().get();
        TextView type = a.findViewById(R.id.text_view_type);
        // The product list arrives in the background, and the first product fills the label.
        TestSupport.waitFor("products", () -> type.getText().length() > 0);
        assertEquals("HK Stocks", type.getText().toString());
        type.performClick();
        // Item 2 picks the third product.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Runs queued and delayed UI tasks so the label and the preferences update before the
        // checks.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        assertEquals("Stock Connect", type.getText().toString());
        SharedPreferences e = a.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
        // The choice is saved as product_id and product_code in MWinnerE.
        assertEquals("P03 CNSC", e.getString("product_id", "") + " " + e.getString("product_code", ""));
    }

    @Test
    public void methodTextIsLoadedWhenTheLoginDialogCloses() {
        TestSupport.server();
        ((MWinner) org.robolectric.RuntimeEnvironment.getApplication()).setLoggedIn(true);
        EnterpriseLoginActivity a = launch().get();
        TestSupport.waitFor("method text", () -> a.methodView.getText().length() > 0);
        assertEquals("The new password must be 6 to 12 letters or digits.\nIt takes effect at your next login.", a.methodView.getText().toString());
        assertTrue(a.changePasswordDialog.isShowing());
    }
}
