/*
 * Robolectric tests for the home screen's four-tab menu. They check which rows each tab lists,
 * which activity each row starts, and the effects of tab choice, language, power saving and server
 * replies that persist in the MWinner preferences. The static helpers are shared with the other
 * enterprise tests. home() launches the app and reopens home the way a login does. tab() clicks a
 * menu bar child, tap() clicks a list row and pops the intent it queued, and open() asserts an
 * intent's target class before building that activity with it. Because tap() consumes the queued
 * intent, each tap's result can be read only once.
 */
package com.valletro.enterprise;

import static com.valletro.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.android.Constants;
import com.valletro.android.QuoteUtils;
import com.valletro.TestSupport;
import com.valletro.dzh.DataRequestTask;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.PowerSavingModeActivity;
import com.valletro.dzh.TeletextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Tab 0's rows in order, each followed by a bar, in the form rows() returns.
     */
    static final String TAB0 = "HK Quote|Stock Chart|Latest Search|My Portfolio|HK Top 20|Index Constituents|"
            + "Industry Constituents|ETFs|A+H Shares|Forex|Stocks Finder|";

    /** The app started at its launcher, then home as the app opens it after a login. */
    static HomeActivity home() {
        return reopen(launch().get());
    }

    static HomeActivity reopen(Activity from) {
        // Opens the after-login page from the given activity, then builds HomeActivity from the
        // intent that call queued. It fails if no home intent was started.
        QuoteUtils.openPage(from, Constants.PAGE_AFTER_LOGIN);
        return open(HomeActivity.class, shadowOf(from).getNextStartedActivity());
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // A wrong target fails here as a class mismatch; a null intent or one without a component
        // throws instead.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static SharedPreferences prefs() {
        // The same preferences file the tests below read for home_tab, language, login_time and
        // the power saving settings.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MWinner", Context.MODE_PRIVATE);
    }

    static ListView list(Activity h) {
        return h.findViewById(R.id.list_view_home_menu);
    }

    /** The menu rows shown under the current tab (the ad header left out). */
    static String rows(Activity h) {
        StringBuilder s = new StringBuilder();
        // Starts at 1 to skip the ad header. A tab with no rows gives an empty string, and a row
        // with empty text shows as two bars in a row, as in tab 1.
        for (int i = 1; i < list(h).getAdapter().getCount(); i++) {
            s.append(((TextView) list(h).getAdapter().getView(i, null, list(h))).getText()).append('|');
        }
        return s.toString();
    }

    /**
     * Tabs are the menu bar's children by index, 0 to 3.
     */
    static void tab(Activity h, int t) {
        ((ViewGroup) h.findViewById(R.id.layout_home_menu_bar)).getChildAt(t).performClick();
    }

    /** Taps list row n (0 is the ad header) and returns the screen it started, if any. */
    static Intent tap(Activity h, int n) {
        shadowOf(list(h)).performItemClick(n);
        // Returns null when the row showed a dialog or did nothing, which callers read as no
        // screen.
        return shadowOf(h).getNextStartedActivity();
    }

    @Test
    public void tabsShowTheirMenusAndTheChosenTabIsRestored() {
        HomeActivity h = home();
        assertTrue(((ViewGroup) h.findViewById(R.id.layout_home_menu_bar)).getChildAt(0).isSelected());
        assertEquals(TAB0, rows(h));
        tab(h, 1);
        assertEquals("Indices||Dividend History|Basic Fundamentals|52-Week High/Low|Industry Top 10|", rows(h));
        tab(h, 3);
        assertEquals("Language|Power Saving Mode|Disclaimer|", rows(h));
        // The chosen tab is saved at once under home_tab, which the reopen below restores.
        assertEquals(3, prefs().getInt("home_tab", -1));

        // after a data login with demo access (level 2), tab 0 starts with Teletext
        ((MWinner) h.getApplication()).getAccountSettings().setAccessLevel(2);
        // Reopening from home itself stands for a new login. Tab 3 stays selected because it was
        // saved.
        HomeActivity again = reopen(h);
        assertTrue(((ViewGroup) again.findViewById(R.id.layout_home_menu_bar)).getChildAt(3).isSelected());
        assertEquals("Language|Power Saving Mode|Disclaimer|", rows(again));
        tab(again, 0);
        assertEquals(TAB0.replace("HK Quote", "Teletext"), rows(again));
        // Row 1, now Teletext instead of HK Quote, starts TeletextActivity.
        assertEquals(TeletextActivity.class.getName(), tap(again, 1).getComponent().getClassName());
    }

    @Test
    public void eachEntryOpensItsDeclaredScreen() throws Exception {
        HomeActivity h = home();
        // The ad header row opens nothing.
        assertNull(tap(h, 0));
        StringBuilder opened = new StringBuilder();
        // Walks all four tabs. A row that starts nothing records "-", so the expected string keeps
        // its positions.
        for (int t = 0; t < 4; t++) {
            tab(h, t);
            for (int r = 1; r < list(h).getAdapter().getCount(); r++) {
                Intent i = tap(h, r);
                if (i == null) {
                    opened.append("-|");
                    continue;
                }
                // Each intent must resolve through the package manager, so its target is declared.
                assertNotNull(h.getPackageManager().resolveActivity(i, 0));
                String name = i.getComponent().getClassName();
                opened.append(name.substring(name.lastIndexOf('.') + 1));
                if (name.contains("Constituents")) {
                    // Constituents rows share one class and differ only by page_id, appended here
                    // so the three rows stay distinct.
                    opened.append(i.getBundleExtra("bundle").getInt("page_id"));
                }
                opened.append('|');
                // Only classes in the dzh package are built here, and none may finish itself at
                // start.
                if (name.contains(".dzh.")) {
                    assertFalse(name, open(Class.forName(name).asSubclass(Activity.class), i).isFinishing());
                }
            }
        }
        // Tab 2's Research and Trading Hours rows are two EnterpriseInfoActivity entries. Tab 3's
        // Language row shows a dialog, hence the "-".
        assertEquals("QuoteActivity|StockChartActivity|LatestSearchActivity|MyPortfolioActivity|HKTopActivity|"
                + "ConstituentsActivity8|ConstituentsActivity9|ConstituentsActivity10|AHActivity|ForexActivity|"
                + "StocksFinderActivity|IndicesActivity|NewsActivity|DividendHistoryActivity|"
                + "BasicFundamentalsActivity|WeekHighLowActivity|IndustryTopTenActivity|EnterpriseTradingActivity|"
                + "EnterpriseOrderStatusActivity|EnterprisePortfolioActivity|EnterpriseInfoActivity|"
                + "EnterpriseInfoActivity|-|PowerSavingModeActivity|DisclaimerActivity|", opened.toString());
    }

    @Test
    public void tradeTabListsTradingThenEnterpriseMenus() {
        HomeActivity h = home();
        tab(h, 2);
        assertEquals("Trading|Order Status|Portfolio|Research|Trading Hours|", rows(h));
        // Row 5 is Trading Hours. Its bundle carries the title and a URL path without the server
        // prefix.
        Intent i = tap(h, 5);
        assertEquals(EnterpriseInfoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Trading Hours", i.getBundleExtra("bundle").getString("title"));
        assertEquals("info/hours?lang=en", i.getBundleExtra("bundle").getString("url"));

        // a "17" reply loads the menus again, and the tab still lists each entry once
        MWinner app = (MWinner) h.getApplication();
        // The menus object is kept by reference so the wait below can tell a reload by a change of
        // identity.
        Object before = app.getEnterpriseMenus();
        TestSupport.server();
        h.dataRequestTask = new DataRequestTask(h);
        // The first element selects the request kind and the second is the path sent to the
        // server.
        h.dataRequestTask.execute(new String[] {"17", "stocklist"});
        TestSupport.waitFor("menus loaded again", () -> app.getEnterpriseMenus() != before);
        // The same rows as before, so loading the menus again adds no duplicates.
        assertEquals("Trading|Order Status|Portfolio|Research|Trading Hours|", rows(h));
        assertEquals("Trading Hours", tap(h, 5).getBundleExtra("bundle").getString("title"));
    }

    @Test
    public void languageDialogReloadsHomeInTheNewLanguage() {
        // Language 0 with a nonzero login_time lets the test see whether choosing a language
        // resets it.
        prefs().edit().putInt("language", 0).putLong("login_time", 5).commit();
        HomeActivity h = home();
        String server = h.getString(R.string.server_url);
        CookieManager.getInstance().setCookie(server, "sid=abc");
        tab(h, 3);
        // The Language row shows a dialog instead of starting a screen.
        assertNull(tap(h, 1));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Language", shadowOf(d).getTitle());
        // Choosing the current language, item 0, only closes the dialog: nothing restarts, and
        // login_time and the session cookie stay.
        shadowOf(d).clickOnItem(0);
        assertFalse(d.isShowing());
        assertNull(shadowOf(h).getNextStartedActivity());
        assertEquals(5, prefs().getLong("login_time", -1));
        assertEquals("sid=abc", CookieManager.getInstance().getCookie(server));

        tap(h, 1);
        // Choosing item 1 switches the language. It saves 1, zeroes login_time, removes the server
        // cookie, drops the cached enterprise menus and starts home again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, prefs().getInt("language", -1));
        assertEquals(0, prefs().getLong("login_time", -1));
        assertNull(CookieManager.getInstance().getCookie(server));
        assertNull(((MWinner) h.getApplication()).getEnterpriseMenus());
        HomeActivity again = open(HomeActivity.class, shadowOf(h).getNextStartedActivity());
        tab(again, 2);
        // Enterprise rows come back in the new language, and their URLs switch from lang=en to
        // lang=tc.
        assertEquals("Trading|Order Status|Portfolio|Research (Traditional Chinese)|"
                + "Trading Hours (Traditional Chinese)|", rows(again));
        assertEquals("info/research?lang=tc", tap(again, 4).getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void powerSavingTogglesDataUpdateMode() {
        HomeActivity h = home();
        tab(h, 3);
        PowerSavingModeActivity p = open(PowerSavingModeActivity.class, tap(h, 2));
        CheckBox box = p.findViewById(R.id.check_box_power_saving_mode);
        assertFalse(box.isChecked());
        // Clicking the row toggles the box. On stores data_update_mode 0; off stores 1.
        p.findViewById(R.id.layout_power_saving_mode).performClick();
        assertTrue(box.isChecked());
        assertTrue(prefs().getBoolean("power_saving_mode", false));
        assertEquals(0, prefs().getInt("data_update_mode", -1));
        box.performClick();
        assertFalse(prefs().getBoolean("power_saving_mode", true));
        assertEquals(1, prefs().getInt("data_update_mode", -1));
        // Switched back on before leaving, so the next screen has to read it as checked.
        p.findViewById(R.id.layout_power_saving_mode).performClick();
        // Opened again from the same home row to show the setting is read back from preferences.
        p = open(PowerSavingModeActivity.class, tap(h, 2));
        assertTrue(((CheckBox) p.findViewById(R.id.check_box_power_saving_mode)).isChecked());
    }

    @Test
    public void pushSettingsReplyIsSentBackAndReloadsHome() throws Exception {
        TestSupport.server();
        HomeActivity h = home();
        MWinner app = (MWinner) h.getApplication();
        // A path keyed by the device id, used both to seed the settings and to read back what the
        // app sends.
        String at = "push/settings?dev=" + QuoteUtils.getDeviceId();
        // modes stored for this device earlier: quota type 5, quote 2, chart 0, top list 3, alert 4
        QuoteUtils.downloadText(app, at + "&quota=5&quote=2&chart=0&top=3&alert=4");
        h.dataRequestTask = new DataRequestTask(h);
        // Request 52 reads the stored settings. The app is expected to answer the server and then
        // start home again.
        h.dataRequestTask.execute(new String[] {"52", at});
        // peek leaves the intent queued so the next line can read it.
        TestSupport.waitFor("home reloaded", () -> shadowOf(h).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        // The progress dialog must already be closed when home restarts.
        assertFalse(h.progressDialog.isShowing());
        // "53" sent them back, the quota type among them
        assertEquals("0#" + QuoteUtils.getDeviceId() + ";5;2;0;3;0;4", QuoteUtils.downloadText(app, at));
    }
}
