/*
 * Checks TradingService's own login and logout. After the launcher login, the service is started
 * from the intent that login sent and logs in again through a challenge to get a session of its
 * own. Each step shows up as an app broadcast, which sent() looks for. A password changed on the
 * server makes the challenge fail with an alert and an error broadcast; tearDown restores the
 * password and destroys the service.
 */
package com.valletro.enterprise;

import static com.valletro.TestSupport.alert;
import static com.valletro.TestSupport.launch;
import static com.valletro.TestSupport.logIn;
import static com.valletro.TestSupport.runService;
import static com.valletro.TestSupport.server;
import static com.valletro.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TradingServiceTest {

    private static final String ACTION = "com.valletro.abci.action.";
    private ServiceController<TradingService> service;

    static boolean sent(String action) {
        Application app = (Application) LoginTest.app();
        // Searches every broadcast the application has sent so far in the test, so a step still
        // counts after its intent has been handled.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> (ACTION + action).equals(i.getAction()));
    }

    /** Logs in on the login screen and starts the service from the intent the login sends. */
    private void logInAndStartService() {
        logIn(launch().get(), "chan01", "pass1234");
        service = runService();
    }

    @After
    public void tearDown() {
        server().accounts.get("chan01").password = "pass1234";
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void serviceLogsInWithChallenge() {
        logInAndStartService();
        // Taken before the service's own login, which should replace it with a new session that
        // the server knows.
        String screenSession = service.get().session;
        waitFor("login success", () -> sent("EBROKER_LOGIN_SUCCESS"));
        assertTrue(sent("EBROKER_CONNTECTED"));
        assertTrue(sent("EBROKER_LOGIN"));
        String session = service.get().session;
        assertNotEquals(screenSession, session);
        assertTrue(server().trade.sessions.containsKey(session));
        assertTrue(TradingService.keepAliveRunning);

        LoginTest.app().sendBroadcast(new Intent(ACTION + "EBROKER_ACK"));
        // After an ACK, moving the main looper 10 seconds ahead should trigger a CHECK_SESSION
        // broadcast.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(10));
        assertTrue(sent("CHECK_SESSION"));

        LoginTest.app().sendBroadcast(new Intent(ACTION + "EBROKER_LOGOUT"));
        // Logout should end the session on the server and stop the keep-alive.
        waitFor("logout", () -> !server().trade.sessions.containsKey(session));
        assertFalse(TradingService.keepAliveRunning);
    }

    @Test
    public void failedChallengeIsShown() {
        logIn(launch().get(), "chan01", "pass1234");
        // Changing the password after the screen login but before the service starts makes only
        // the service's challenge fail.
        server().accounts.get("chan01").password = "changed1";
        service = runService();
        waitFor("error", () -> "Login challenge failed".equals(alert()));
        assertTrue(sent("TOPTRADER_ERROR"));
        assertFalse(sent("EBROKER_LOGIN_SUCCESS"));
        assertFalse(TradingService.keepAliveRunning);
    }
}
