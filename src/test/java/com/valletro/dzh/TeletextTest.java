/*
 * Drives the Teletext quote screen against the test server and its market. Each test logs chan01
 * in at a chosen access level, opens Teletext on a symbol and waits until the views show what the
 * market holds. home sets the level on the server before login, and the @After hook puts chan01
 * back to level 2. tickUntilMoved advances the market, while showsPrice, item and cells read
 * prices, labelled quote items and broker queue columns for the waits and checks.
 */
package com.valletro.dzh;

import static com.valletro.TestSupport.alert;
import static com.valletro.TestSupport.find;
import static com.valletro.TestSupport.launch;
import static com.valletro.TestSupport.logIn;
import static com.valletro.TestSupport.text;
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
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.TestSupport;
import com.valletro.abci.R;
import com.valletro.android.AppStorage;
import com.valletro.android.UrlBuilder;
import com.valletro.android.view.BrokerQueueView;
import com.valletro.enterprise.EnterpriseTradingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import standin.Market;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeletextTest {
    /**
     * One shared server whose accounts and market the tests change directly.
     */
    final StandInServer server = TestSupport.server();

    @After
    public void demoAccessAgain() {
        // Level 2 is the demo level the demo test uses; restoring it stops one test's level from
        // carrying into the next.
        server.accounts.setAccessLevel("chan01", 2);
    }

    /** The launcher, chan01's login at the given access level, then home as the login opens it. */
    HomeActivity home(int level) {
        // The level is set before the login so the login sees it.
        server.accounts.setAccessLevel("chan01", level);
        return Robolectric.buildActivity(HomeActivity.class, logIn(launch().get(), "chan01", "pass1234")).setup().get();
    }

    /** Teletext with a symbol in its "bundle", as other screens open it. */
    ActivityController<TeletextActivity> open(Activity from, String symbol) {
        Bundle b = new Bundle();
        b.putString("symbol", symbol);
        return Robolectric.buildActivity(TeletextActivity.class, new Intent(from, TeletextActivity.class).putExtra("bundle", b)).setup();
    }

    TeletextActivity open(int level, String symbol) {
        return open(home(level), symbol).get();
    }

    static void tab(TeletextActivity a, int t) {
        // Tabs are the tab bar's children in order; the tests click 1 to 4.
        a.tabBar.getChildAt(t).performClick();
    }

    /** Ticks the market until the symbol's price moves. */
    void tickUntilMoved(String symbol) {
        Market.Stock s = server.market.stock(symbol);
        String before = Market.fmt(s.last);
        // Compares the formatted price, so a tick that changes the value below display precision
        // does not count as a move.
        while (Market.fmt(s.last).equals(before)) {
            server.market.tick();
        }
    }

    void showsPrice(Object v, String symbol) {
        Market.Stock s = server.market.stock(symbol);
        // Waits until the view's last price equals the market's current formatted price, since the
        // feed arrives asynchronously.
        waitFor("price of " + symbol, () -> text(v, R.id.text_view_last_price).equals(Market.fmt(s.last)));
    }

    /** A quote item's label and value. */
    static String item(Object in, int id) {
        ViewGroup v = find(in, id);
        // An item view holds a label and then a value. The result is "label value", with a
        // trailing space when the value is empty.
        return ((TextView) v.getChildAt(0)).getText() + " " + ((TextView) v.getChildAt(1)).getText();
    }

    static String cells(Object in, int id) {
        BrokerQueueView q = find(in, id);
        StringBuilder b = new StringBuilder("|");
        // Collects the first column of rows 0 to 20 as "|a|b|...|", so a test can look for one
        // whole cell with "|x|".
        for (int r = 0; r < 21; r++) {
            b.append(q.getRow(r)[0]).append('|');
        }
        return b.toString();
    }

    @Test
    public void opensOnTheLatestSymbolAndFollowsTheMarket() {
        HomeActivity h = home(2);
        // Opening Teletext on 700 first records it as the latest symbol, which the screen started
        // from the home menu then opens on.
        open(h, "700");
        shadowOf((ListView) h.findViewById(R.id.list_view_home_menu)).performItemClick(1);
        TeletextActivity a = Robolectric.buildActivity(TeletextActivity.class, shadowOf(h).getNextStartedActivity()).setup().get();
        assertEquals("Quote", text(a, R.id.title_text));
        assertEquals("700", a.currentSymbol);
        showsPrice(a, "700");
        // Symbols are shown zero-padded to five digits with ".HK".
        assertEquals("00700.HK", text(a, R.id.text_view_input));
        // The market's own tick may move the price back before the feed shows it, so the wait is
        // for a shown price other than the first.
        String first = text(a, R.id.text_view_last_price);
        tickUntilMoved("700");
        waitFor("a new price", () -> !text(a, R.id.text_view_last_price).equals(first));
        showsPrice(a, "700");
        // One of the two flash views shows, depending on which way the price moved.
        assertTrue(a.findViewById(R.id.view_last_data_flash_green).isShown() || a.findViewById(R.id.view_last_data_flash_red).isShown());
        // 700 is saved first among the latest symbols.
        assertEquals(700, AppStorage.loadAppSettings(a).getLatestSymbols().get(0));
    }

    @Test
    public void demoAccessShowsDemoPagesBeyondTheQuoteTab() {
        TeletextActivity a = open(2, "5");
        // At level 2, tab 1 shows the demo pages instead of live data, and the bid price view is
        // not present at all.
        tab(a, 1);
        assertTrue(a.findViewById(R.id.view_flipper_demo).isShown());
        assertNull(a.findViewById(R.id.text_view_bid_price));
        // The right and left buttons page through the demo screens, changing the title each time.
        a.findViewById(R.id.button_demo_right).performClick();
        assertEquals("Dual Quote", text(a, R.id.title_text));
        a.findViewById(R.id.button_demo_left).performClick();
        assertEquals("Bid/Ask", text(a, R.id.title_text));
        // The register button fires a view intent for the registration URL.
        a.findViewById(R.id.button_demo_reg).performClick();
        Intent reg = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reg.getAction());
        assertEquals(UrlBuilder.getRegistrationUrl(a, 0), reg.getDataString());
    }

    @Test
    public void fullAccessShowsEveryTabLiveAndReopensOnTheSavedTab() {
        // At level 3, every tab carries live data.
        HomeActivity h = home(3);
        TeletextActivity a = open(h, "5").get();
        showsPrice(a, "5");
        Market.Stock s = server.market.stock("5");
        tab(a, 1);
        // Tab 1 shows the best bid, bid(0).
        waitFor("bid", () -> text(a, R.id.text_view_bid_price).equals(Market.fmt(s.bid(0))));
        tab(a, 2);
        // Tab 2's second dual-quote panel comes up on 388 without any choice made in this test.
        View dual = a.findViewById(R.id.dual_quote_2);
        waitFor("dual", () -> text(dual, R.id.text_view_input).equals("00388.HK"));
        showsPrice(dual, "388");
        tab(a, 3);
        waitFor("teletext", () -> text(a, R.id.text_view_ask_price).equals(Market.fmt(s.ask(0))));
        tab(a, 4);
        // Tab 4's bid queue starts with the best bid price.
        waitFor("broker queue", () -> cells(a, R.id.layout_broker_bid_queue).startsWith("|" + Market.fmt(s.bid(0)) + "|"));
        // The last tab is saved under "teletext_tab", so reopening Teletext lands on the Brokers
        // tab.
        assertEquals(4, a.getSharedPreferences("MWinner", Context.MODE_PRIVATE).getInt("teletext_tab", 0));
        assertEquals("Brokers", text(open(h, "5").get(), R.id.title_text));
    }

    @Test
    public void dualSymbolFromTheDialogIsSavedAndShown() {
        TeletextActivity a = open(3, "5");
        tab(a, 2);
        View dual = a.findViewById(R.id.dual_quote_2);
        // Tapping the second panel's symbol opens an input dialog.
        dual.findViewById(R.id.text_view_input).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        ((EditText) shadowOf(d).getView()).setText("941");
        // Confirming 941 saves it as "latest_dual_quote" and switches the panel; idling the looper
        // first runs the work the button left on it.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(941, a.getSharedPreferences("MWinner", Context.MODE_PRIVATE).getInt("latest_dual_quote", 0));
        waitFor("dual", () -> text(dual, R.id.text_view_input).equals("00941.HK"));
        showsPrice(dual, "941");
    }

    @Test
    public void addSavesToMyPortfolioAndChecksTheButton() {
        TeletextActivity a = open(2, "939");
        ToggleButton add = a.findViewById(R.id.button_add);
        // Adding shows a toast, stores 939 in My Portfolio, and leaves the button checked and
        // disabled.
        add.performClick();
        assertEquals("Added to My Portfolio", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStorage.loadAppSettings(a).getPortfolio().contains(939));
        assertTrue(add.isChecked());
        assertFalse(add.isEnabled());
    }

    @Test
    public void bidAndAskOpenTheTradingScreen() {
        TeletextActivity a = open(3, "11");
        // full access brings ten depth: tab 4 then has its own buttons
        for (int[] t : new int[][] {{1, R.id.button_bid, R.id.button_ask}, {4, R.id.button_ten_depth_bid, R.id.button_ten_depth_ask}}) {
            tab(a, t[0]);
            for (int k = 1; k < 3; k++) {
                a.findViewById(t[k]).performClick();
                Intent i = shadowOf(a).getNextStartedActivity();
                assertEquals(EnterpriseTradingActivity.class.getName(), i.getComponent().getClassName());
                assertEquals(11, i.getBundleExtra("bundle").getInt("symbol"));
                assertEquals(k == 1, i.getBundleExtra("bundle").getBoolean("is_buy"));
            }
        }
    }

    @Test
    public void brokerQueueTogglesNamesFromTheSavedBrokerList() {
        TeletextActivity a = open(3, "2318");
        tab(a, 4);
        // Waits for the broker list to load and for the bid queue to show the first broker's name
        // from the server's list.
        waitFor("names", () -> a.bidBrokerInfo != null && cells(a, R.id.layout_broker_bid_queue).contains("|" + server.market.brokers.get(firstBroker(a)) + "|"));
        // One tap switches the queue to broker ids and saves "show_broker_name" as false; a second
        // tap brings the names back.
        a.findViewById(R.id.layout_broker_bid_queue).performClick();
        assertFalse(a.getSharedPreferences("MWinner", Context.MODE_PRIVATE).getBoolean("show_broker_name", true));
        assertTrue(cells(a, R.id.layout_broker_bid_queue).contains("|" + firstBroker(a) + "|"));
        a.findViewById(R.id.layout_broker_bid_queue).performClick();
        assertTrue(cells(a, R.id.layout_broker_bid_queue).contains("|" + server.market.brokers.get(firstBroker(a)) + "|"));
        // The scroll tip shows until tapped; the tap hides it and saves "show_broker_scroll_tip"
        // as false.
        View tip = a.findViewById(R.id.layout_tip);
        assertTrue(tip.isShown());
        tip.performClick();
        assertFalse(tip.isShown());
        assertFalse(a.getSharedPreferences("MWinner", Context.MODE_PRIVATE).getBoolean("show_broker_scroll_tip", true));
        HashMap names = new HashMap();
        names.put(firstBroker(a), "Renamed Broker");
        // Saving a new name and sending the UPDATE_BROKER broadcast makes the queue show the
        // renamed broker.
        AppStorage.saveBrokerInfo(a, names);
        a.sendBroadcast(new Intent("com.valletro.abci.action.UPDATE_BROKER"));
        waitFor("new name", () -> cells(a, R.id.layout_broker_bid_queue).contains("|Renamed Broker|"));
    }

    static String firstBroker(TeletextActivity a) {
        // Takes the entry at index 1 of the screen's bid broker list as the broker id that the
        // checks look up.
        return (String) a.bidBrokerInfo.getBrokers().get(1);
    }

    @Test
    public void chartRefreshTapNewsInfoAndDrawer() {
        TeletextActivity a = open(2, "1299");
        WebView chart = a.findViewById(R.id.web_view_chart);
        a.quoteView.requestQuote(300, 180); // ChartWebView's size report (Robolectric gives a WebView no size)
        // The reported size goes into the chart URL, so the expected URL is built with the same
        // 300 by 180.
        String url = UrlBuilder.buildChartUrl((MWinner) a.getApplication(), "1299", true, 0, a.settings.getChartType(), 300, 180);
        assertTrue(shadowOf(chart).getLastLoadDataWithBaseURL().data.contains(url));
        // Blanking the chart first shows that the refresh button loads the URL again, rather than
        // the earlier load being seen.
        chart.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        a.findViewById(R.id.button_refresh).performClick();
        assertTrue(shadowOf(chart).getLastLoadDataWithBaseURL().data.contains(url));
        // A touch-up on the chart opens the full chart screen for 1299.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(StockChartActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1299", i.getBundleExtra("bundle").getString("symbol"));
        // News answers with an alert rather than opening a screen.
        a.findViewById(R.id.button_news).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("This function is available in Chinese only.", alert());
        a.findViewById(R.id.button_info).performClick();
        assertEquals(BasicFundamentalsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The drawer button hides and then shows the tab bar; idling after each click lets the
        // change apply before it is checked.
        a.findViewById(R.id.button_teletext_drawer).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.tabBar.isShown());
        a.findViewById(R.id.button_teletext_drawer).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(a.tabBar.isShown());
    }

    @Test
    public void aFailedFeedIsReleasedAndReconnectsAfterThreeSeconds() {
        ActivityController<TeletextActivity> c = open(home(2), "2800");
        TeletextActivity a = c.get();
        showsPrice(a, "2800");
        MWinner app = (MWinner) a.getApplication();
        String link = app.getRtQuote();
        // The link is changed while the screen is paused, so the resume connects to the next port
        // and that connect fails.
        c.pause();
        app.setRtQuote(server.baseUrl().replace(":" + server.port, ":" + (server.port + 1)));
        c.resume();
        // The failed connect drops the feed to null.
        waitFor("release", () -> a.marketFeed == null);
        // Restoring the real link before the delay lets the scheduled reconnect succeed.
        app.setRtQuote(link);
        // The reconnect is the last task the release scheduled. Frames may have moved the clock
        // on since the release, so the wait is taken from that task.
        long wait = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // The delay must be more than two seconds and at most three.
        assertTrue(wait > 2000 && wait <= 3000);
        // One millisecond short of the delay the feed is still released. The last millisecond runs
        // the reconnect, after which prices follow the market again.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(wait - 1));
        assertNull(a.marketFeed);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1));
        tickUntilMoved("2800");
        showsPrice(a, "2800");
    }

    @Test
    public void anUnknownSymbolShowsAsItselfWithEmptyValues() {
        TeletextActivity a = open(3, "941");
        tab(a, 1);
        showsPrice(a, "941");
        a.findViewById(R.id.text_view_input).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("4321");
        // 4321 is entered through the same input dialog; the market has no such stock.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("4321", () -> text(a, R.id.text_view_input).equals("04321.HK"));
        // Name and bid are empty, and the High item keeps its label with no value, hence "High "
        // with a trailing space.
        assertEquals("||High ", text(a, R.id.text_view_name) + "|" + text(a, R.id.text_view_bid_price) + "|" + item(a, R.id.quote_item_101));
    }

    @Test
    public void aStockQuoteIsLabelledWithItsTerms() {
        TeletextActivity a = open(3, "5");
        tab(a, 1);
        // The stock's terms are ";"-separated. Fields 1 and 2 give P/E and yield, and fields 3 and
        // 4 give the two ends of the 52-week range.
        String[] t = server.market.stock("5").terms.split(";");
        waitFor("P/E", () -> item(a, R.id.quote_item_2).equals("P/E " + t[1]));
        assertEquals("52-Week Range " + t[3] + "-" + t[4], item(a, R.id.quote_item_1));
        assertEquals("Yield " + t[2], item(a, R.id.quote_item_3));
        assertTrue(item(a, R.id.quote_item_106).startsWith("Volume "));
    }
}
