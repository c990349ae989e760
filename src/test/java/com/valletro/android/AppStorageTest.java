/*
 * Checks AppStorage round trips under Robolectric. A fresh install yields default app, chart and
 * login settings, no token and an empty broker table; each save method's value then loads back
 * through its load method. The defaults test expects storage to start empty.
 */
package com.valletro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valletro.android.b.ChartSettings;
import com.valletro.android.b.LoginAccount;
import com.valletro.android.model.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The Robolectric runner supplies the application Context that AppStorage reads and writes.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {
    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallLoadsDefaults() {
        AppSettings s = AppStorage.loadAppSettings(c);
        // These asserted defaults pin AppStorage's initial values; changing a default there
        // requires changing these checks.
        assertEquals(-1, s.getThemeIndex());
        assertEquals(1, s.getDataUpdateMode());
        assertEquals(388, s.getDualQuoteSymbol());
        assertTrue(s.getLatestSymbols().isEmpty());
        assertTrue(s.getSpreadTable().isEmpty());
        ChartSettings chart = AppStorage.loadChartSettings(c);
        assertEquals("HSI.HK", chart.getStockId());
        assertEquals(2, chart.getPortraitType());
        LoginAccount account = AppStorage.loadLoginAccount(c);
        assertFalse(account.isAutoLogin());
        assertNull(AppStorage.loadAccessToken(c));
        assertEquals(0, AppStorage.loadAccessExpires(c));
        // The cookie defaults to "" while the access token defaults to null.
        assertEquals("", AppStorage.loadCookie(c));
        assertTrue(AppStorage.loadBrokerInfo(c).isEmpty());
    }

    @Test
    public void savedValuesLoadBack() {
        AppSettings s = AppStorage.loadAppSettings(c);
        s.setThemeIndex(1);
        s.setLanguage(2);
        // The loaded list is compared with List equals, so both the order 700, 5 and the Integer
        // element type must survive storage.
        s.setLatestSymbols(new ArrayList(Arrays.asList(700, 5)));
        HashMap spread = new HashMap();
        spread.put("4978", "Harbour Brokers");
        s.setSpreadTable(spread);
        s.setSpecialSpread(new ArrayList(Arrays.asList("A", "B")));
        // Each part is saved by its own method, yet one loadAppSettings call must bring them all
        // back.
        AppStorage.saveTheme(c, s);
        AppStorage.saveLanguage(c, s);
        AppStorage.saveLatestSearch(c, s);
        AppStorage.saveSpreadTable(c, s);
        AppStorage.saveSpecialSpread(c, s);
        AppSettings loaded = AppStorage.loadAppSettings(c);
        assertEquals(1, loaded.getThemeIndex());
        assertEquals(2, loaded.getLanguage());
        assertEquals(Arrays.asList(700, 5), loaded.getLatestSymbols());
        assertEquals(spread, loaded.getSpreadTable());
        assertEquals(Arrays.asList("A", "B"), loaded.getSpecialSpread());

        ChartSettings chart = AppStorage.loadChartSettings(c);
        chart.setStockId("700.HK");
        chart.setPortraitType(4);
        AppStorage.saveChartSettings(c, chart);
        assertEquals("700.HK", AppStorage.loadChartSettings(c).getStockId());
        // Each assert does a new load, so both values come from storage rather than from the
        // object just saved.
        assertEquals(4, AppStorage.loadChartSettings(c).getPortraitType());

        LoginAccount account = AppStorage.loadLoginAccount(c);
        account.setUserId("q_chan01");
        account.setPassword("secret");
        account.setAutoLogin(true);
        AppStorage.saveLoginAccount(c, account);
        account = AppStorage.loadLoginAccount(c);
        assertEquals("q_chan01", account.getUserId());
        assertEquals("secret", account.getPassword());
        assertTrue(account.isAutoLogin());
        // Saving a null password must clear the stored "secret" rather than keep it.
        account.setPassword(null);
        AppStorage.saveLoginAccount(c, account);
        assertNull(AppStorage.loadLoginAccount(c).getPassword());

        Hashtable links = new Hashtable();
        links.put("RTQuote", "http://127.0.0.1:8765/");
        AppStorage.saveDataLink(c, links);
        // Map equality compares entries only, so the loaded map needs equal entries, not the same
        // class.
        assertEquals(links, AppStorage.loadDataLink(c));

        HashMap brokers = new HashMap();
        brokers.put("1799", "Securities One");
        AppStorage.saveBrokerInfo(c, brokers);
        assertEquals(brokers, AppStorage.loadBrokerInfo(c));

        AppStorage.saveAccessToken(c, "token-1");
        // The long expiry must load back as exactly 1234.
        AppStorage.saveAccessExpires(c, 1234L);
        AppStorage.saveCookie(c, "sid=42");
        assertEquals("token-1", AppStorage.loadAccessToken(c));
        assertEquals(1234L, AppStorage.loadAccessExpires(c));
        assertEquals("sid=42", AppStorage.loadCookie(c));
    }
}
