/*
 * Drives the trade tab's info screen and the login screen's more button under Robolectric. It
 * checks which URL each web view loads and how the info page's WebViewClient routes links. The
 * info test reaches its screen through the HomeTest helpers home, tab, tap and open, so it depends
 * on the trade tab's row order. The started helper drains one queued intent per call, so each link
 * check that starts a screen pairs with exactly one call.
 */
package com.valletro.enterprise;

import static com.valletro.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseInfoTest {

    @Test
    public void infoPageShowsItsUrlAndSendsLinksToTheirApps() {
        HomeActivity h = HomeTest.home();
        HomeTest.tab(h, 2);
        // Under tab 2, row 0 is the ad header and rows count from 1, so row 4 is Research.
        EnterpriseInfoActivity a = HomeTest.open(EnterpriseInfoActivity.class, HomeTest.tap(h, 4));
        String server = a.getString(R.string.server_url);
        assertEquals("Research", ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        WebView web = a.findViewById(R.id.web_view);
        assertEquals(server + "info/research?lang=en", shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:desk@example.com"));
        assertEquals(Intent.ACTION_SENDTO + " mailto:desk@example.com", started(a));
        assertTrue(client.shouldOverrideUrlLoading(web, "sms:55501234"));
        assertEquals(Intent.ACTION_SENDTO + " sms:55501234", started(a));
        // A telprompt link is expected to become a plain tel: view intent with the same number.
        assertTrue(client.shouldOverrideUrlLoading(web, "telprompt:55501234"));
        assertEquals(Intent.ACTION_VIEW + " tel:55501234", started(a));
        // A store web link is expected to open the market: scheme, keeping the same id query.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.valletro.abci"));
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.valletro.abci", started(a));
        // A PDF link, here with an upper-case extension, returns false yet still starts a view
        // intent. The web view keeps its last URL, as the next check confirms.
        assertFalse(client.shouldOverrideUrlLoading(web, server + "info/report.PDF"));
        assertEquals(Intent.ACTION_VIEW + " " + server + "info/report.PDF", started(a));
        assertEquals(server + "info/research?lang=en", shadowOf(web).getLastLoadedUrl());

        // A server page that is not a file is loaded in place: the link is overridden, no intent
        // starts, and the web view's last URL becomes that page.
        assertTrue(client.shouldOverrideUrlLoading(web, server + "info/hours?lang=en"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(server + "info/hours?lang=en", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Consumes the next started intent and renders its action and data. It throws
     * NullPointerException if nothing was started, so calls must match only links that start a
     * screen.
     */
    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getAction() + " " + i.getData();
    }

    @Test
    public void moreOpensTheLandingPage() {
        Activity login = launch().get();
        login.findViewById(R.id.button_more).performClick();
        LandingActivity l = HomeTest.open(LandingActivity.class, shadowOf(login).getNextStartedActivity());
        // The landing screen's web view is found by position, as the first child of the content
        // frame.
        WebView web = (WebView) ((ViewGroup) l.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(l.getString(R.string.server_url) + "more/en.html", shadowOf(web).getLastLoadedUrl());
    }
}
