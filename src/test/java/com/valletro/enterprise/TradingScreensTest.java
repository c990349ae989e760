/*
 * Drives the enterprise trading, order status, details and portfolio screens end to end against
 * the server from TestSupport.server(). Each test logs in through the launcher, opens home and
 * taps a row of its trading tab. place fills the order form and taps place; order also waits for
 * the confirmation dialog, keeps its reference number and closes it. held reads a holding from the
 * screen's position text, so fills are awaited by polling with waitFor rather than by callbacks.
 * Some tests also run TradingService, and tearDown destroys it and resets a data access level.
 */
package com.valletro.enterprise;

import static com.valletro.TestSupport.alert;
import static com.valletro.TestSupport.find;
import static com.valletro.TestSupport.launch;
import static com.valletro.TestSupport.runService;
import static com.valletro.TestSupport.text;
import static com.valletro.TestSupport.waitFor;
import static com.valletro.enterprise.HomeTest.tab;
import static com.valletro.enterprise.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.TestSupport;
import com.valletro.abci.R;
import com.valletro.android.Constants;
import com.valletro.android.data.OrderItem;
import com.valletro.dzh.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TradingScreensTest {
    /**
     * Fetched once per test instance; tests read an account's cash from it, and tearDown writes an
     * access level back into its accounts.
     */
    final StandInServer server = TestSupport.server();
    /**
     * Set only by tests that start TradingService, through logIn with withService or directly in
     * the portfolio test; tearDown skips the destroy while it is null.
     */
    ServiceController<TradingService> service;
    HomeActivity home;

    @Before
    public void setUp() {
        // keepAliveRunning is static, so a true left by an earlier test would end logIn's wait at
        // once; clearing it makes that wait track this test's own service login.
        TradingService.keepAliveRunning = false;
    }

    @After
    public void tearDown() {
        // 2 is the access level every Account starts with, so a level changed during a test does
        // not reach the next one.
        server.accounts.setAccessLevel("wong02", 2);
        if (service != null) {
            service.destroy();
        }
    }

    /** Logs in on the launcher's screen and opens home; withService also runs the trading service the login starts. */
    void logIn(String user, String password, boolean withService) {
        // TestSupport.logIn drives the launcher's login and returns the intent it produced, which
        // becomes home's starting intent; setup() then takes home through create, start and
        // resume.
        home = Robolectric.buildActivity(HomeActivity.class, TestSupport.logIn(launch().get(), user, password)).setup().get();
        if (withService) {
            service = runService();
            // The service has finished its own login only once it sets keepAliveRunning, so orders
            // placed after this go through a logged-in service.
            waitFor("service login", () -> TradingService.keepAliveRunning);
        }
    }

    /** Row n of home's trading tab: 1 trading, 2 order status, 3 portfolio. */
    <T extends Activity> T open(Class<T> c, int row) {
        // Tab 2 must be selected before tap(), which works on the rows of the current tab;
        // HomeTest.open then builds the activity the tap started, typed as c.
        tab(home, 2);
        return HomeTest.open(c, tap(home, row));
    }

    static void type(Object in, int id, String text) {
        ((EditText) find(in, id)).setText(text);
    }

    static void place(EnterpriseTradingActivity t, boolean buy, String symbol, String price, String quantity) {
        // Clearing the dialog first lets callers tell a new confirmation from the previous one; a
        // rejected order leaves it null, as the rejection loop asserts.
        t.orderDialog = null;
        // An unchecked buy button is a sell: place(t, false, ...) gives a "Sell Order Sent" title
        // in the service test.
        t.buyButton.setChecked(buy);
        type(t, R.id.edit_text_symbol, symbol);
        type(t, R.id.edit_text_price, price);
        type(t, R.id.layout_input_other, quantity);
        t.findViewById(R.id.button_place).performClick();
    }

    /** Places an order that the server takes and closes its dialog; returns its number. */
    static String order(EnterpriseTradingActivity t, boolean buy, String symbol, String price, String quantity) {
        // Only for orders the server accepts: a rejection never shows the dialog, so the wait
        // below would not end.
        place(t, buy, symbol, price, quantity);
        waitFor("order dialog", () -> t.orderDialog != null && t.orderDialog.isShowing());
        // Read while the dialog is still open, so the number belongs to the order just confirmed.
        String no = t.orderRefNo;
        // button_left closes the dialog and stays on the trading screen; button_right instead
        // opens order status, as the service test shows.
        t.orderDialog.findViewById(R.id.button_left).performClick();
        return no;
    }

    static long held(Activity a, String name) {
        // The position text must hold the name, two spaces, the quantity and " @"; for "NAME  1200
        // @ 60.0" this gives 1200. A name not found gives 0, so a wait on held(...) > 0 also
        // covers positions that are still loading.
        Matcher m = Pattern.compile(name + "  (\\d+) @").matcher(text(a, R.id.text_view_position));
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    /**
     * Runs without the service: the confirmation title reads Received here, where the service test
     * gets Sent.
     */
    @Test
    public void tradingScreenPlacesOrdersAndShowsRejections() {
        logIn("chan01", "pass1234", false);
        EnterpriseTradingActivity t = open(EnterpriseTradingActivity.class, 1);
        // The baseline below is taken only after the status line is ready and the holding of stock
        // 5 has loaded; otherwise it could read 0 and the fill check would fail.
        waitFor("status and positions", () -> text(t, R.id.text_view_status).equals("Ready to trade") && held(t, "HSBC HOLDINGS") > 0);
        long before = held(t, "HSBC HOLDINGS");

        // Buy 400 of stock 5 at 90, a price the test expects to fill, so the holding should grow
        // by exactly 400.
        place(t, true, "5", "90", "400");
        waitFor("order received", () -> t.orderDialog != null && t.orderDialog.isShowing());
        assertEquals("Buy Order Received", text(t.orderDialog, R.id.text_view_title));
        // Row 0 of the dialog's list carries the reference number that the activity keeps in
        // orderRefNo.
        assertEquals("Order Ref. No. : " + t.orderRefNo,
                ((TextView) ((ViewGroup) t.orderDialog.findViewById(R.id.layout_list)).getChildAt(0)).getText().toString());
        t.orderDialog.findViewById(R.id.button_left).performClick();
        waitFor("filled into the position", () -> held(t, "HSBC HOLDINGS") == before + 400);

        // Each row holds a symbol, price, quantity and the alert expected. 78.47 is off the 0.05
        // step and 401 is not a multiple of the 400 lot. 100000 at 400 costs 40,000,000, more than
        // the cash, and selling 400000 is more than the holding.
        String[][] rejected = { { "5", "78.47", "400", "Invalid price 78.47 (price step 0.05)" },
                { "5", "60", "401", "Quantity must be a multiple of the lot size 400" }, { "700", "400", "100000", "Not enough cash" },
                { "5", "60", "400000", "Not enough shares" } };
        for (String[] r : rejected) {
            // Only the last row, whose message ends in "shares", is placed as a sell; the other
            // rows are buys.
            place(t, !r[3].endsWith("shares"), r[0], r[1], r[2]);
            waitFor(r[3], () -> r[3].equals(alert()));
            // A rejection shows an alert in place of the confirmation, so orderDialog stays at the
            // null that place() set.
            assertTrue(t.orderDialog == null);
        }

        type(t, R.id.edit_text_price, "78.45");
        type(t, R.id.layout_input_other, "800");
        // Enter released on the quantity field recomputes the amount: 78.45 × 800 = 62,760, shown
        // with a thousands separator and two decimals.
        t.findViewById(R.id.layout_input_other).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("Amount: 62,760.00", text(t, R.id.text_view_amount));
        type(t, R.id.layout_input_other, "x");
        // Text that is not a number gives a message in place of the amount.
        t.findViewById(R.id.layout_input_other).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("Invalid input.", text(t, R.id.text_view_amount));

        View content = t.findViewById(android.R.id.content);
        int full = content.getRootView().getHeight();
        // Content 400 pixels shorter than the root, as with a soft keyboard open, should hide
        // layout_bottom; restoring the full height below should show it again.
        content.layout(0, 0, content.getWidth(), full - 400);
        // Dispatched by hand so the screen's global layout listener sees the new height straight
        // away.
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, t.findViewById(R.id.layout_bottom).getVisibility());
        content.layout(0, 0, content.getWidth(), full);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.VISIBLE, t.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void ordersGoThroughTheServiceWhileItIsLoggedIn() {
        // true: TradingService runs and has finished its login before the trading screen opens.
        logIn("chan01", "pass1234", true);
        EnterpriseTradingActivity t = open(EnterpriseTradingActivity.class, 1);
        // While the service is logged in, the screen is expected in trade mode 1.
        assertEquals(1, t.tradeMode);
        waitFor("positions from the service", () -> held(t, "TENCENT") > 0);
        long before = held(t, "TENCENT");
        // Sell 100 of stock 700 at 300; the title reads Sent, and once the order fills the holding
        // should drop by 100.
        place(t, false, "700", "300", "100");
        waitFor("order sent", () -> t.orderDialog != null && t.orderDialog.isShowing());
        assertEquals("Sell Order Sent", text(t.orderDialog, R.id.text_view_title));
        t.orderDialog.findViewById(R.id.button_left).performClick();
        waitFor("position after the fill", () -> held(t, "TENCENT") == before - 100);
        place(t, true, "700", "0", "100");
        // The message carries stock 700's price step, 0.001, where stock 5 above has 0.05.
        waitFor("rejected", () -> "Invalid price 0 (price step 0.001)".equals(alert()));

        place(t, true, "700", "300", "100");
        waitFor("order sent", () -> t.orderDialog != null && t.orderDialog.isShowing());
        t.orderDialog.findViewById(R.id.button_right).performClick();
        // The screen started by button_right is built from the next started intent, so no other
        // activity may start in between.
        EnterpriseOrderStatusActivity s = HomeTest.open(EnterpriseOrderStatusActivity.class, shadowOf(t).getNextStartedActivity());
        // The list must have arrived and the progress dialog must be closed, or the rows read
        // below may still change.
        waitFor("list from the service", () -> !s.orderList.isEmpty() && !s.progressDialog.isShowing());
        OrderItem queued = null;
        // Several queued (status code Q) orders for 700 may be listed; the newest by time is the
        // one placed just above.
        for (Object o : s.orderList) {
            OrderItem item = (OrderItem) o;
            if (item.getStatusCode().equals("Q") && item.getStockCode().equals("700") && (queued == null || item.getTimeMillis() > queued.getTimeMillis())) {
                queued = item;
            }
        }
        String no = queued.getOrderNo();
        // Queued orders are expected to be flagged, the mark OPEN_FIRST puts first.
        assertTrue(queued.isFlagged());
        // OPEN_FIRST puts a flagged order before an unflagged one whatever their times. Between
        // two unflagged orders at 100 and 200 ms, Long.compare(200, 100) = 1, so the one at 200 ms
        // comes first.
        assertSorted(s.orderList, OPEN_FIRST);
        ListView list = s.findViewById(R.id.list_view_order_status);
        // The second line reads filled/total @ price with three decimals, two spaces and the
        // status text; whatever follows is not checked.
        assertTrue(text(list.getAdapter().getView(row(s, no), null, list), android.R.id.text2).startsWith("0/100 @ 300.000  Queued  "));
        int row = row(s, no);
        // The long-click handler is called directly with position and id both equal to row. Menu
        // item 0 opens the change dialog; item 1 (see cancel) leads to the cancel confirmation.
        s.onItemLongClick(null, null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        // In the change dialog, child 0 is the price and child 1 the quantity, filled in with the
        // order's 100.
        assertEquals("100", ((EditText) ((ViewGroup) shadowOf(change).getView()).getChildAt(1)).getText().toString());
        ((EditText) ((ViewGroup) shadowOf(change).getView()).getChildAt(0)).setText("299.8");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The price comes back with three decimals, so 299.8 shows as 299.800.
        waitFor("price changed", () -> item(s, no).getPrice().equals("299.800"));
        cancel(s, no);
        // Through the service the cancel alert says "sent", where the screens without it get
        // "received".
        waitFor("request sent", () -> "The cancel request has been sent.".equals(alert()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        waitFor("cancelled", () -> item(s, no).getStatusText().equals("Cancelled"));

        // a reply with no orders (a new trading day) empties the shown list
        s.sendBroadcast(new Intent("com.valletro.abci.action.EBROKER_ORDER_STATUS_RESPONSE").putExtra("stock_list", new ArrayList()));
        waitFor("no orders shown", () -> list.getCount() == 0);
    }

    /**
     * A linear search by order number that gives -1 when none matches; item() turns that into
     * null, so waits can poll before an order appears.
     */
    static int row(EnterpriseOrderStatusActivity s, String no) {
        for (int i = 0; i < s.orderList.size(); i++) {
            if (((OrderItem) s.orderList.get(i)).getOrderNo().equals(no)) {
                return i;
            }
        }
        return -1;
    }

    static OrderItem item(EnterpriseOrderStatusActivity s, String no) {
        int row = row(s, no);
        return row < 0 ? null : (OrderItem) s.orderList.get(row);
    }

    /** Long tap on the order, "Cancel Order", then confirm. */
    static void cancel(EnterpriseOrderStatusActivity s, String no) {
        // Each step reads the latest alert dialog, so the three calls must run in this order: menu
        // first, then item 1, then the confirm dialog it opens.
        int row = row(s, no);
        s.onItemLongClick(null, null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The "Open" order: open (flagged) orders first, then newest first. */
    static final Comparator<OrderItem> OPEN_FIRST = (a, b) -> a.isFlagged() != b.isFlagged() ? (a.isFlagged() ? -1 : 1)
            : Long.compare(b.getTimeMillis(), a.getTimeMillis());

    static void assertSorted(List list, Comparator<OrderItem> order) {
        // Only adjacent pairs are compared, and equal pairs (0) pass; an empty or one-item list
        // always passes.
        for (int i = 1; i < list.size(); i++) {
            assertTrue(order.compare((OrderItem) list.get(i - 1), (OrderItem) list.get(i)) <= 0);
        }
    }

    @Test
    public void orderStatusListsSortsChangesAndCancels() {
        logIn("chan01", "pass1234", false);
        EnterpriseTradingActivity t = open(EnterpriseTradingActivity.class, 1);
        // Buys of stock 5 at 60 and 61 are expected to stay queued and a buy of 11 at 120 to fill,
        // so the list shows both states.
        String open1 = order(t, true, "5", "60", "400");
        String open2 = order(t, true, "5", "61", "400");
        String filled = order(t, true, "11", "120", "100");
        EnterpriseOrderStatusActivity s = open(EnterpriseOrderStatusActivity.class, 2);
        // Waiting for the last order placed ensures all three are listed.
        waitFor("orders", () -> item(s, filled) != null && !s.progressDialog.isShowing());
        ListView list = s.findViewById(R.id.list_view_order_status);
        TextView line = list.getAdapter().getView(row(s, open1), null, list).findViewById(android.R.id.text2);
        assertTrue(line.getText().toString().startsWith("0/400 @ 60.000  Queued  "));
        // Queued lines use the queued colour and filled ones price_green.
        assertEquals(s.getResources().getColor(R.color.enterprise_order_status_queued), line.getCurrentTextColor());
        line = list.getAdapter().getView(row(s, filled), null, list).findViewById(android.R.id.text2);
        assertTrue(line.getText().toString().startsWith("100/100 @ 120.000  Filled  "));
        assertEquals(s.getResources().getColor(R.color.price_green), line.getCurrentTextColor());

        assertSorted(s.orderList, OPEN_FIRST);
        // The status button sorts by status code, ascending as strings; the time button sorts
        // newest first. OPEN_FIRST only holds until a sort button is tapped.
        s.findViewById(R.id.button_sort_status).performClick();
        assertSorted(s.orderList, (a, b) -> a.getStatusCode().compareTo(b.getStatusCode()));
        s.findViewById(R.id.button_sort_time).performClick();
        assertSorted(s.orderList, (a, b) -> Long.compare(b.getTimeMillis(), a.getTimeMillis()));
        // orders of the same time and flag keep the order they came in under both time sorts
        OrderItem x = new OrderItem(), y = new OrderItem();
        // Two fresh OrderItems have the same flag and time. Collections.sort is stable, so x stays
        // ahead of y only if each comparator treats the pair as equal or puts x first.
        for (Comparator c : new Comparator[] {new OrderFlagTimeComparator(), new OrderTimeComparator()}) {
            List same = new ArrayList(Arrays.asList(x, y));
            Collections.sort(same, c);
            assertEquals(Arrays.asList(x, y), same);
        }

        cancel(s, open1);
        // Without the service the cancel alert says "received".
        waitFor("request received", () -> "The cancel request has been received.".equals(alert()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        waitFor("cancelled", () -> item(s, open1).getStatusText().equals("Cancelled"));
        // A cancelled order takes price_red.
        assertEquals(s.getResources().getColor(R.color.price_red), item(s, open1).getStatusColor());

        cancel(s, filled);
        // A filled order can't be cancelled; the alert names its order number.
        waitFor("refused", () -> ("Order " + filled + " is filled and cannot be cancelled").equals(alert()));

        // Raising the second queued order from 61 to 90 should make it fill, and the list should
        // then show 90.000.
        int row = row(s, open2);
        s.onItemLongClick(null, null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(change).getView()).getChildAt(0)).setText("90");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("changed and filled", () -> item(s, open2).getStatusText().equals("Filled") && item(s, open2).getPrice().equals("90.000"));
    }

    @Test
    public void detailsShowTheOrderAndCancelIt() {
        logIn("chan01", "pass1234", false);
        EnterpriseTradingActivity t = open(EnterpriseTradingActivity.class, 1);
        // A sell at 95 is expected to stay queued and one at 60 to fill.
        String queued = order(t, false, "5", "95", "400");
        String filled = order(t, false, "5", "60", "400");
        EnterpriseOrderStatusActivity s = open(EnterpriseOrderStatusActivity.class, 2);
        waitFor("orders", () -> item(s, filled) != null && !s.progressDialog.isShowing());

        // A plain tap on a row opens the details screen for that order.
        shadowOf((ListView) s.findViewById(R.id.list_view_order_status)).performItemClick(row(s, queued));
        EnterpriseOrderStatusDetailsActivity d = HomeTest.open(EnterpriseOrderStatusDetailsActivity.class, shadowOf(s).getNextStartedActivity());
        // Nothing has filled yet, so the quantity reads 0/400 and the price has three decimals.
        assertTrue(text(d, R.id.text_view_details).startsWith("Order Ref. No. : " + queued + "\nSell 5 HSBC HOLDINGS\nPrice : 95.000\nQuantity : 0/400\n"));
        assertEquals("Queued", text(d, R.id.text_view_status));
        // orderDetails arrives after the screen opens, and the cancel button is used only once it
        // is there.
        waitFor("details", () -> d.orderDetails != null);
        d.findViewById(R.id.button_cancel_order).performClick();
        waitFor("request received", () -> "The cancel request has been received.".equals(alert()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // After a received cancel the details screen finishes itself.
        waitFor("details closed", d::isFinishing);

        shadowOf((ListView) s.findViewById(R.id.list_view_order_status)).performItemClick(row(s, filled));
        EnterpriseOrderStatusDetailsActivity f = HomeTest.open(EnterpriseOrderStatusDetailsActivity.class, shadowOf(s).getNextStartedActivity());
        f.findViewById(R.id.button_cancel_order).performClick();
        // Cancelling a filled order from the details screen is refused with the same message as
        // from the list.
        waitFor("refused", () -> ("Order " + filled + " is filled and cannot be cancelled").equals(alert()));
    }

    @Test
    public void portfolioShowsPositionsCashAndCurrencyCash() {
        logIn("chan01", "pass1234", false);
        EnterprisePortfolioActivity p = open(EnterprisePortfolioActivity.class, 3);
        // Here the service starts after the portfolio screen is open, not through logIn.
        service = runService();
        waitFor("currency cash", () -> p.currencyCashList.size() == 3 && !text(p, R.id.text_view_cash).isEmpty());
        assertTrue(held(p, "HSBC HOLDINGS") > 0);
        // Formatting the account's own cash with Constants.DECIMAL_FORMAT keeps the check right
        // whatever that cash is.
        String balance = Constants.DECIMAL_FORMAT.format(server.accounts.get("chan01").cash);
        // Buying power can vary, so any digits, commas and dots match it; the balance must match
        // exactly, quoted so its dots are not regex wildcards.
        assertTrue(text(p, R.id.text_view_cash).matches("Cash: buying power / balance\n[0-9,.]+ / " + Pattern.quote(balance)));
        ListView list = p.findViewById(R.id.list_view_currency_cash);
        // The HKD row is checked up to its balance and " / " only; the USD and CNY rows hold fixed
        // amounts.
        String[] rows = { "HKD|" + balance + " / ", "USD|12,000.00 / 12,000.00", "CNY|30,000.00 / 30,000.00" };
        for (int i = 0; i < 3; i++) {
            View v = list.getAdapter().getView(i, null, list);
            assertTrue((text(v, android.R.id.text1) + "|" + text(v, android.R.id.text2)).startsWith(rows[i]));
        }
        assertFalse(p.progressDialog.isShowing());
    }
}
