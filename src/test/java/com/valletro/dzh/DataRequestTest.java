/*
 * Drives DataRequestTask against the local test server through a Probe screen and checks which
 * items each command code delivers to onDataLoaded. Probe stores each delivered list under its
 * command code. run clears that slot, starts a task, waits until the slot is filled and renders
 * the items as comma-joined text, so each request is checked with one string. Failure reports and
 * app-version callbacks are counted on the Probe, and a failing path is registered once on the
 * shared server for the retry test.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.valletro.TestSupport;
import com.valletro.abci.R;
import com.valletro.android.AppStorage;
import com.valletro.android.data.NewsHeadline;
import com.valletro.android.data.QuoteData;
import com.valletro.android.model.AppSettings;
import com.valletro.android.model.ProductItem;
import com.valletro.enterprise.EnterpriseLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Each command DataRequestTask parses, run on a screen against the stand-in; the list it hands over. */
@RunWith(RobolectricTestRunner.class)
public class DataRequestTest {
    /**
     * Counts requests that reach the failing path; it is static because the server handler is not
     * tied to one test instance.
     */
    static final AtomicInteger hits = new AtomicInteger();
    /**
     * Set once the failing handler is registered, so a later run does not register it again on the
     * shared server.
     */
    static boolean failingPath;

    public static class Probe extends BaseActivity {
        /**
         * Holds the last list delivered for each command code; a later delivery for the same code
         * replaces the earlier one.
         */
        final Map<String, List> lists = new HashMap<String, List>();
        int failures, versions;

        @Override
        public void onDataLoaded(String command, List list) {
            lists.put(command, list);
        }

        @Override
        void onRequestFailed(int code) {
            // Counts the report and still lets the base class handle it.
            failures++;
            super.onRequestFailed(code);
        }

        @Override
        void onAppVersionReceived() {
            versions++;
        }
    }

    /**
     * Makes sure the server is up before the screen is built and can send requests.
     */
    static Probe probe() {
        TestSupport.server();
        return Robolectric.buildActivity(Probe.class).setup().get();
    }

    /** Runs the command and returns the handed list as text: symbols, ids or first fields, comma-joined. */
    static String run(Probe p, String... args) {
        // Removing the old list first makes the wait below see this request's reply rather than an
        // earlier one for the same code.
        p.lists.remove(args[0]);
        new DataRequestTask(p).execute(args);
        TestSupport.waitFor(args[0], () -> p.lists.containsKey(args[0]));
        StringBuilder b = new StringBuilder();
        for (Object o : p.lists.get(args[0])) {
            // QuoteData renders as its symbol, NewsHeadline as id and title, and ProductItem as id
            // plus its toString. A nested List renders as its second element, an Integer as
            // itself, and anything else through field.
            b.append(b.length() > 0 ? "," : "").append(o instanceof QuoteData ? ((QuoteData) o).getSymbol()
                    : o instanceof NewsHeadline ? ((NewsHeadline) o).getNewsId() + " " + ((NewsHeadline) o).getTitle()
                    : o instanceof ProductItem ? ((ProductItem) o).getProductId() + " " + o : o instanceof List ? ((List) o).get(1)
                    : o instanceof Integer ? o : field(o));
        }
        return b.toString();
    }

    static Object field(Object o) {
        try {
            // Reads the first declared field of the item reflectively, for item types that have no
            // accessor used here.
            Field f = o.getClass().getDeclaredFields()[0];
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void quoteRecords() {
        Probe p = probe();
        assertEquals("700", run(p, "0", "quote?sym=700"));
        QuoteData q = (QuoteData) p.lists.get("0").get(0);
        assertEquals("TENCENT 392.600 100", q.getName() + " " + q.getPreviousClose() + " " + q.getLotSize());
        // Command 26 returns nothing for an unknown symbol and accepts the zero-padded form
        // "00700".
        assertEquals("", run(p, "26", "quote?sym=99999"));
        assertEquals("700", run(p, "26", "quote?sym=00700"));
        // Commands 1, 2 and 16 drop the unknown 99999 and keep the requested order.
        for (String c : new String[] {"1", "2", "16"}) {
            assertEquals("5,700", run(p, c, "quotes?sym=5,99999,700"));
        }
        // Each top-list command returns ten items.
        assertEquals(10, run(p, "8", "top?type=volume").split(",").length);
        assertEquals(10, run(p, "34", "top/timed?type=turnover").split(",").length);
        assertEquals(10, run(p, "15", "top/stamped?type=volume").split(",").length);
        // Command 23 takes several URLs and merges their results in order. A null argument between
        // them does not stop the merge, and 99999 is dropped from the second reply.
        assertEquals("1,5,700", run(p, "23", "quotes/plus?sym=1,5", null, "quotes/plus?sym=99999,700"));
        assertEquals("1,5,700", run(p, "24", "quotes/plus?sym=1,5", "quotes/plus?sym=700"));
        // Command 25 keeps a slot for the unknown symbol, rendered as -1, ahead of symbol 1.
        assertEquals("-1,1", run(p, "25", "quotes/eq?sym=99999,1"));
        // demo access gets no real-time check; access level 1 reads the coded real-time form ("58": one item, no symbol)
        assertEquals("", run(p, "58", "rtquote?sym=5"));
        ((MWinner) p.getApplication()).getAccountSettings().setAccessLevel(1);
        assertEquals("-1", run(p, "58", "rtquote?sym=5"));
        assertEquals("5", run(p, "0", "rtquote?sym=5"));
        // Through command 0, an unknown real-time symbol yields a single item rendered as -202.
        assertEquals("-202", run(p, "0", "rtquote?sym=99999"));
    }

    @Test
    public void newsEventsAndLists() {
        Probe p = probe();
        // Page 1 holds the five newest headlines with ids descending; page 2 holds the remaining
        // two.
        assertEquals("1007 TENCENT games approved,1006 Property stocks mixed,1005 BABA-SW cloud revenue grows,"
                + "1004 HKEX turnover up 20%,1003 HSBC raises dividend", run(p, "9", "news?page=1&lang=0"));
        assertEquals("1002 TENCENT buys back shares,1001 Market opens higher on bank gains", run(p, "9", "news?page=2"));
        // Filtering by symbol keeps only the two TENCENT headlines, newest first.
        assertEquals("1007 TENCENT games approved,1002 TENCENT buys back shares", run(p, "10", "news?sym=00700"));
        assertEquals("1003 HSBC raises dividend", run(p, "11", "news/content?id=1003"));
        // A search for "ba" matches symbols 11 and 9988; a query with no match gives an empty list
        // rather than no delivery.
        assertEquals("11,9988", run(p, "4", "search?q=ba"));
        assertEquals("", run(p, "4", "search?q=zzz"));
        assertEquals("HSI,FIN", run(p, "21", "indices"));
        assertEquals("2024-06-05,2024-06-20", run(p, "5", "events?sym=5"));
        assertEquals(5, run(p, "7", "calendar").split(",").length);
        assertEquals(14, run(p, "17", "stocklist").split(",").length);
        assertEquals("CKH HOLDINGS,TRACKER FUND", run(p, "35", "quotes/table?sym=1,2800,99999"));
        assertEquals("P01 HK Stocks,P02 HK Warrants,P03 Stock Connect", run(p, "55", "static/products?lang=0"));
        AppSettings s = AppStorage.loadAppSettings(p);
        s.addToPortfolio(388);
        AppStorage.saveMyPortfolio(p, s);
        // Command 6 needs no URL and returns the saved portfolio. After 388 is added, its
        // rendering must equal the list's toString with ", " separators.
        assertEquals(s.getPortfolio().toString(), "[" + run(p, "6").replace(",", ", ") + "]");

        // Command 54 reports through onAppVersionReceived rather than onDataLoaded, so the wait
        // counts those calls.
        new DataRequestTask(p).execute(new String[] {"54", "version"});
        TestSupport.waitFor("version", () -> p.versions == 1);
        ((MWinner) p.getApplication()).setLoggedIn(true);
        // The flag was set just before this, so the wait can see the logout reply turn it false;
        // by then the enterprise login screen has been started.
        new DataRequestTask(p).execute(new String[] {"14", "logout?sid=none"});
        TestSupport.waitFor("logout", () -> !((MWinner) p.getApplication()).isLoggedIn());
        assertEquals(EnterpriseLoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedDownloadIsReportedAfterFourTriesExceptBackgroundRefreshes() {
        Probe p = probe();
        // The class lock and the flag keep the failing handler from being registered twice.
        synchronized (DataRequestTest.class) {
            if (!failingPath) {
                // Every hit throws, so every try at this path fails.
                TestSupport.server().handle("/test/fail", (path, q) -> {
                    hits.incrementAndGet();
                    throw new IllegalStateException("down");
                });
                failingPath = true;
            }
        }
        // Command 7 runs first, so failures reaches 1 there and must stay at 1 through the other
        // four codes.
        for (String c : new String[] {"7", "2", "23", "24", "25"}) {
            hits.set(0);
            // The dialog is shown beforehand so that its dismissal marks the end of the task,
            // retries included.
            p.progressDialog.show();
            new DataRequestTask(p).execute(new String[] {c, "test/fail"});
            TestSupport.waitFor(c, () -> !p.progressDialog.isShowing());
            // Each command makes four tries before it gives up.
            assertEquals(4, hits.get());
            assertEquals(1, p.failures); // "7" only; the others fail silently
        }
        // The one reported failure leaves the network error dialog showing.
        assertEquals(p.getString(R.string.network_error), shadowOf((AlertDialog) p.dialog).getMessage().toString());
        assertFalse(p.lists.containsKey("2"));
        // No failed request delivers a list, not even an empty one.
        assertTrue(p.lists.isEmpty());
    }
}
