/*
 * Exercises the Portfolio Anywhere detail screen and its edit screen against the test server after
 * a data login. login runs the login command through DataRequestTask. open starts the detail
 * screen with a chosen portfolio id and the summaries the portfolio list would pass. settle runs
 * the main looper and the AsyncTask queue until replies are handled, so each action is followed by
 * settle before views are read. rows, page and highlightedDot read the pager's list and dot strip,
 * and started checks which screen was launched and returns its "bundle".
 */
package com.valletro.dzh;

import static com.valletro.TestSupport.launch;
import static com.valletro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.TestSupport;
import com.valletro.abci.R;
import com.valletro.android.QuoteUtils;
import com.valletro.android.UrlBuilder;
import com.valletro.android.data.NewsHeadline;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.android.model.PortfolioStock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PortfolioAnywhereTest {
    /**
     * Set by login; used to start the detail screen and to change the account's access level.
     */
    private MWinner app;
    /**
     * Kept so a test can pause and resume the detail screen around the edit screen.
     */
    private ActivityController<PortfolioAnywhereDetailActivity> detail;

    // The app's start and its data login ("13"), whose member id is the quote user.
    private void login(String quoteUser, String password) {
        TestSupport.server();
        app = (MWinner) RuntimeEnvironment.getApplication();
        // The password is encoded before it goes into the login URL. The reply sets the app's
        // logged-in flag, which the wait polls.
        new DataRequestTask(launch().get()).execute(new String[] {"13", UrlBuilder.buildLoginUrl(quoteUser, QuoteUtils.encodePassword(password))});
        TestSupport.waitFor("data login", () -> app.isLoggedIn());
    }

    // As the portfolio list opens the screen: the chosen id and the summaries of all portfolios.
    private PortfolioAnywhereDetailActivity open(String pid, String... headers) {
        ArrayList list = new ArrayList();
        for (String h : headers) {
            // Each summary is built from an "id;name" header; the 2 is passed unchanged to every
            // summary.
            list.add(new PortfolioAnywhereSummary(h, 2));
        }
        Bundle b = new Bundle();
        // The screen receives both values inside the "bundle" extra.
        b.putString("portfolio_anywhere_id", pid);
        b.putSerializable("headline_list", list);
        detail = Robolectric.buildActivity(PortfolioAnywhereDetailActivity.class,
                new Intent(app, PortfolioAnywhereDetailActivity.class).putExtra("bundle", b)).setup();
        settle();
        return detail.get();
    }

    // Runs the main looper until every request sent so far has been answered and handled.
    private static void settle() {
        // The first idle runs posted work, which may start new requests.
        shadowOf(Looper.getMainLooper()).idle();
        final AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
        // AsyncTask queued before it has finished its background work.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        TestSupport.waitFor("replies", () -> done.get());
        // The second idle delivers those tasks' results on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The rows a page of the pager lists (row 0 is the portfolio header), "line 1/line 2".
    private static List<String> rows(Activity a) {
        ListView lv = page(a);
        List<String> out = new ArrayList<String>();
        // Starts at 1 to skip the header row. A plain TextView row is a group heading; other rows
        // render as "text1/text2".
        for (int i = 1; i < lv.getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            out.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : text(row, android.R.id.text1) + "/" + text(row, android.R.id.text2));
        }
        return out;
    }

    private static ListView page(Activity a) {
        // Takes the pager's first child as the list that rows reads.
        return (ListView) ((ViewPager) a.findViewById(R.id.view_pager)).getChildAt(0);
    }

    private static int highlightedDot(Activity a) {
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.layout_pager_dot);
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Returns the index of the first dot whose highlight image is visible, or -1 when none
            // is.
            if (dots.getChildAt(i).findViewById(R.id.image_view_dot_highlight).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Choosing a spinner entry switches the portfolio; settle waits for its reload.
     */
    private void select(PortfolioAnywhereDetailActivity a, int position) {
        ((Spinner) a.findViewById(R.id.spinner_portfolio_anywhere_summary_header)).setSelection(position);
        settle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private static Bundle started(Activity a, Class<?> screen) {
        // Consumes the next started intent, so successive calls check launches in order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i.getBundleExtra("bundle");
    }

    @Test
    public void detailsListPortfoliosPageByPage() {
        login("q_chan01", "qp7731");
        // Opens P101 among three portfolios; its header and first page show before any selection.
        PortfolioAnywhereDetailActivity a = open("P101", "P101;Blue Chips", "P102;Growth", "P103;Watch List");
        View header = a.findViewById(R.id.layout_chart_header);
        ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
        assertEquals("Blue Chips", text(header, R.id.text_view_name));
        // The profit text is a signed amount and a signed percentage, e.g. "+123.45/+1.20%", shown
        // in green when positive.
        assertTrue(text(header, R.id.text_view_profit).matches("\\+\\d+\\.\\d\\d/\\+\\d+\\.\\d\\d%"));
        assertEquals(a.getColor(R.color.price_green), ((TextView) header.findViewById(R.id.text_view_profit)).getCurrentTextColor());
        assertEquals(a.getString(R.string.real_time_by_request), text(a.getWindow().getDecorView(), R.id.text_view_method));
        // Seven stocks at five rows per page make two pages. The header row shows "1/2", and there
        // are two dots with the first highlighted.
        assertEquals("1/2", text(page(a).getAdapter().getView(0, null, page(a)), R.id.text_view_page_no));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.layout_pager_dot)).getChildCount());
        assertEquals(0, highlightedDot(a));
        assertEquals(List.of("HSBC HOLDINGS 5/2000", "HANG SENG BANK 11/500", "HKEX 388/300", "CCB 939/10000",
                "CHINA MOBILE 941/1000"), rows(a));

        // Moving to page 2 shows the remaining two stocks and moves the highlight to dot 1.
        pager.setCurrentItem(1);
        settle();
        assertEquals(List.of("CKH HOLDINGS 1/1500", "TRACKER FUND 2800/5000"), rows(a));
        assertEquals(1, highlightedDot(a));

        // Choosing Growth reloads the screen: the loss shows in red and the pager returns to page
        // 0.
        select(a, 1);
        assertEquals("Growth", text(header, R.id.text_view_name));
        assertTrue(text(header, R.id.text_view_profit).startsWith("-"));
        assertEquals(a.getColor(R.color.price_red), ((TextView) header.findViewById(R.id.text_view_profit)).getCurrentTextColor());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, highlightedDot(a));
        assertEquals("TENCENT 700/400", rows(a).get(0));
        assertEquals(5, rows(a).size());

        // Watch List has no stocks, so the detail layout is hidden, the dot strip is emptied and
        // the pager holds no pages.
        select(a, 2);
        assertEquals("Watch List", text(header, R.id.text_view_name));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_portfolio_anywhere_detail).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layout_pager_dot)).getChildCount());
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void newsHeadlineOpensArticleWithItsGroupAndAllocationLoadsItsPage() throws Exception {
        login("q_chan01", "qp7731");
        PortfolioAnywhereDetailActivity a = open("P102", "P101;Blue Chips", "P102;Growth");
        // The news tab hides the edit button. It lists each stock as a heading row followed by its
        // headlines as "title/time".
        click(a, R.id.checked_text_view_portfolio_news);
        assertFalse(a.findViewById(R.id.button_edit).isShown());
        assertEquals(List.of("700 TENCENT", "Tencent quarterly revenue beats forecasts/2024-05-20 07:55",
                "Tencent launches new game title/2024-05-16 16:20", "3690 MEITUAN-W",
                "Meituan delivery orders grow/2024-05-19 10:00"), rows(a).subList(0, 5));
        // Position 5 counts the header row, so it is the Meituan headline, the fifth entry of
        // rows.
        page(a).performItemClick(null, 5, 5);
        Bundle b = started(a, NewsContentActivity.class);
        assertEquals("N3691", b.getString("news_id"));
        // The article opens with only its own stock's headlines, here one, at position 0 within
        // that group.
        assertEquals(0, b.getInt("position"));
        assertEquals("Meituan delivery orders grow", ((NewsHeadline) ((List) b.getSerializable("headline_list")).get(0)).getTitle());
        assertEquals(1, ((List) b.getSerializable("headline_list")).size());

        // The allocation tab loads a web page for the quote user, portfolio id, language and
        // theme. It hides the detail list, while the header keeps the portfolio name.
        click(a, R.id.checked_text_view_asset_allocation);
        String url = shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(a.getString(R.string.server_url) + "portfolio/allocation?acct=q_chan01&pid=P102&lang=0&theme=0", url);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_portfolio_anywhere_detail).getVisibility());
        assertEquals("Growth", text(a.findViewById(R.id.layout_chart_header), R.id.text_view_name));

        // Back on details, the edit button returns and the Growth stocks are listed again.
        click(a, R.id.checked_text_view_portfolio_details);
        assertTrue(a.findViewById(R.id.button_edit).isShown());
        assertEquals("TENCENT 700/400", rows(a).get(0));
    }

    @Test
    public void stockOpensTeletextOrHkQuoteByMode() {
        login("q_chan01", "qp7731");
        PortfolioAnywhereDetailActivity a = open("P101", "P101;Blue Chips", "P102;Growth");
        // Position 3 is HKEX (388); at the account's starting access level, a stock opens in
        // Teletext.
        page(a).performItemClick(null, 3, 3);
        assertEquals("388", started(a, TeletextActivity.class).getString("symbol"));
        // At access level 1, a stock opens in QuoteActivity instead.
        app.getAccountSettings().setAccessLevel(1);
        page(a).performItemClick(null, 1, 1);
        assertEquals("5", started(a, QuoteActivity.class).getString("symbol"));
    }

    @Test
    public void editScreenAddsEditsAndDeletesStocks() {
        // Logs in as the account that owns P201.
        login("q_wong02", "qp2219");
        PortfolioAnywhereDetailActivity a = open("P201", "P201;Income", "P202;Insurance");
        a.findViewById(R.id.button_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(PortfolioAnywhereDetailsEditActivity.class.getName(), edit.getComponent().getClassName());
        // The detail screen is paused while the edit screen is in front; resuming it at the end
        // brings back a reloaded list.
        detail.pause();

        // Each edit screen below is built from the same intent, because every action tried
        // finishes the screen before it.
        PortfolioAnywhereDetailsEditActivity e = Robolectric.buildActivity(PortfolioAnywhereDetailsEditActivity.class, edit).setup().get();
        ListView list = (ListView) e.findViewById(R.id.list_view_portfolio_anywhere_detail);
        assertEquals(4, list.getCount());
        assertEquals("CHINA MOBILE 941", text(list.getAdapter().getView(2, null, list), android.R.id.text1));
        // The add row starts the add-stock screen for this portfolio and closes the edit screen.
        e.findViewById(R.id.layout_add_portfolio_stock).performClick();
        assertEquals("P201", started(e, PortfolioAnywhereAddStockActivity.class).getString("portfolio_anywhere_id"));
        assertTrue(e.isFinishing());

        e = Robolectric.buildActivity(PortfolioAnywhereDetailsEditActivity.class, edit).setup().get();
        list = (ListView) e.findViewById(R.id.list_view_portfolio_anywhere_detail);
        // Tapping a stock shows a menu titled with its name. Item 0 opens add-stock with the stock
        // to edit under "message".
        list.performItemClick(null, 2, 2);
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("CHINA MOBILE", menu.getTitle().toString());
        menu.clickOnItem(0);
        Bundle b = started(e, PortfolioAnywhereAddStockActivity.class);
        assertEquals("941", ((PortfolioStock) b.getSerializable("message")).getSymbol());
        assertTrue(e.isFinishing());

        final PortfolioAnywhereDetailsEditActivity d = Robolectric.buildActivity(PortfolioAnywhereDetailsEditActivity.class, edit).setup().get();
        list = (ListView) d.findViewById(R.id.list_view_portfolio_anywhere_detail);
        list.performItemClick(null, 2, 2);
        // Item 1 deletes the stock. The screen finishes only after the delete is handled, so the
        // wait polls isFinishing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.waitFor("delete", () -> d.isFinishing());

        detail.resume();
        settle();
        // After the reload, CHINA MOBILE is no longer listed.
        assertEquals(List.of("HSBC HOLDINGS 5/800", "HANG SENG BANK 11/300", "TRACKER FUND 2800/2000"), rows(a));
    }

    @Test
    public void anotherAccountsPortfolioIsRefusedAndStaysEmpty() {
        login("q_chan01", "qp7731");
        // q_chan01 opens P201, which belongs to q_wong02.
        PortfolioAnywhereDetailActivity a = open("P201", "P201;Income");
        // The request has finished but left nothing behind: no progress dialog, no last-update
        // time, no pages and no error dialog.
        assertEquals(AsyncTask.Status.FINISHED, a.dataRequestTask.getStatus());
        assertFalse(a.progressDialog.isShowing());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.text_view_last_update));
        assertEquals(0, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(null, a.dialog);
    }
}
