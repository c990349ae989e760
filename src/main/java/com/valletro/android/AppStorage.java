/*
 * Persists the app's settings, chart layout, login account, broker map, access token data and a
 * key/value link table in two kinds of store: several SharedPreferences files ("MWinner", "chart",
 * "f", "ad", "broker_info") and an SQLite database also named "MWinner". Each method opens its own
 * preference editor or database, writes or reads, then commits or closes before returning, so no
 * handle or state is kept between calls. Load methods rebuild AppSettings, ChartSettings,
 * LoginAccount and the maps from the same keys the save methods write, falling back to literal,
 * QuoteUtils or AppConstants defaults when a key is absent. Lists, maps and string matrices are
 * flattened into ';' and '|' separated text on save and split back on load. The user table is
 * created only by loadLoginAccount and the data_link table only by saveDataLink, so each of those
 * must run before the matching method touches its table.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.android.model.AppSettings;
import com.valletro.android.b.ChartSettings;
import com.valletro.android.b.LoginAccount;
import com.valletro.text.Tokenizer;
import com.valletro.text.TokenizerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Static methods only; every method takes a Context just to reach the app's private preference
 * files and database. Saves commit synchronously with commit(), whose boolean result is ignored
 * throughout.
 */
public final class AppStorage {
    
    public static LoginAccount loadLoginAccount(Context context) {
        
        // MODE_PRIVATE keeps the database file private to this app; the same database also holds
        // the data_link table used by saveDataLink and loadDataLink.
        SQLiteDatabase database = context.openOrCreateDatabase("MWinner", Context.MODE_PRIVATE, null);
        // Looks up the user table in sqlite_master and creates it on first use. saveLoginAccount
        // runs its insert or update without this check, so this method must have run at least once
        // before the first save.
        Cursor cursor = database.rawQuery("select name from sqlite_master where type = 'table' AND name = 'user'", null);
        if (cursor.getCount() == 0) {
            database.execSQL("create table user (user_id text, password text, auto_login int)");
        }
        cursor.close();
        
        // When the table has no row, e.g. on first launch, the returned account keeps
        // LoginAccount's own field defaults.
        LoginAccount loginAccount = new LoginAccount();
        
        cursor = database.rawQuery("select * from user", null);
        // Only the first row is read; saveLoginAccount keeps the table at a single row.
        if (cursor.moveToNext()) {
            loginAccount.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            loginAccount.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            // auto_login is stored as 1 or 0 by saveLoginAccount; any other stored value reads as
            // false.
            loginAccount.setAutoLogin(cursor.getInt(cursor.getColumnIndex("auto_login")) == 1);
        }
        cursor.close();
        database.close();
        
        return loginAccount;
    }
    
    public static void saveAccessExpires(Context context, long accessExpires) {
        
        // The "f" file holds the access token and its expiry; loadAccessExpires reads this key
        // back with 0 as the default when nothing was saved.
        Editor editor = context.getSharedPreferences("f", Context.MODE_PRIVATE).edit();
        editor.putLong("access_expires", accessExpires);
        editor.commit();
    }
    
    public static void saveSpreadTable(Context context, AppSettings appSettings) {
        
        // Spread table, special spread, symbol lists and the other AppSettings keys all share the
        // "MWinner" preference file that loadAppSettings reads.
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        
        // Flattens the map into key;value pairs joined by '|', e.g. {A=1, B=2} becomes "A;1|B;2"
        // or "B;2|A;1", depending on HashMap iteration order. loadAppSettings splits on '|' and
        // then ';', so a key or value containing either character would not come back intact.
        StringBuffer spreadTable = new StringBuffer();
        HashMap map = appSettings.getSpreadTable();
        Set keys = map.keySet();
        int count = 0;
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            // Keys and values must be Strings; any other type fails these casts with
            // ClassCastException.
            String key = (String)i.next();
            spreadTable.append(key);
            spreadTable.append(";");
            spreadTable.append((String)map.get(key));
            count++;
            // count tracks entries written so '|' goes between entries but not after the last. An
            // empty map stores an empty string, which loadAppSettings reads back as an empty map.
            if (count != map.size()) {
                spreadTable.append("|");
            }
        }
        editor.putString("spread_table", spreadTable.toString());
        editor.commit();
    }
    
    public static void saveLoginAccount(Context context, LoginAccount loginAccount) {
        
        // Same database as loadLoginAccount, which is the only method that creates the user table.
        SQLiteDatabase database = context.openOrCreateDatabase("MWinner", Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select * from user", null);
        // Keeps the table at one row: insert when it is empty, otherwise the update, having no
        // where clause, overwrites every existing row.
        if (cursor.getCount() == 0) {
            // Values are bound through '?' placeholders, so they need no escaping; auto login is
            // written as 1 or 0 to match what loadLoginAccount tests for.
            database.execSQL("insert into user values (?, ?, ?)", new Object[] { loginAccount.getUserId(), loginAccount.getPassword(), (loginAccount.isAutoLogin() ? 1 : 0) });
        }
        else {
            database.execSQL("update user set user_id = ?, password = ?, auto_login = ?", new Object[] { loginAccount.getUserId(), loginAccount.getPassword(), (loginAccount.isAutoLogin() ? 1 : 0) });
        }
        cursor.close();
        database.close();
    }
    
    public static void saveChartSettings(Context context, ChartSettings chartSettings) {
        
        // Writes every chart field for all three key sets (no suffix, _us, _sh) in one commit,
        // using the same keys loadChartSettings reads.
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        
        editor.putInt("portrait_period_type", chartSettings.getPortraitPeriodType());
        editor.putInt("portrait_type", chartSettings.getPortraitType());
        editor.putInt("landscape_period_type", chartSettings.getLandscapePeriodType());
        editor.putInt("landscape_type", chartSettings.getLandscapeType());
        editor.putBoolean("landscape_volume", chartSettings.isLandscapeVolume());
        editor.putString("stock_id", chartSettings.getStockId());
        editor.putInt("select_index", chartSettings.getSelectIndex());
        editor.putInt("main_chart_type", chartSettings.getMainChartType());
        editor.putInt("sub_chart1_type", chartSettings.getSubChart1Type());
        editor.putInt("sub_chart2_type", chartSettings.getSubChart2Type());
        editor.putInt("sub_chart3_type", chartSettings.getSubChart3Type());
   
        editor.putInt("portrait_period_type_us", chartSettings.getPortraitPeriodTypeUs());
        editor.putInt("portrait_type_us", chartSettings.getPortraitTypeUs());
        editor.putInt("landscape_period_type_us", chartSettings.getLandscapePeriodTypeUs());
        editor.putInt("landscape_type_us", chartSettings.getLandscapeTypeUs());
        editor.putBoolean("landscape_volume_us", chartSettings.isLandscapeVolumeUs());
        editor.putString("stock_id_us", chartSettings.getStockIdUs());
        editor.putInt("main_chart_type_us", chartSettings.getMainChartTypeUs());
        editor.putInt("sub_chart1_type_us", chartSettings.getSubChart1TypeUs());
        editor.putInt("sub_chart2_type_us", chartSettings.getSubChart2TypeUs());
        editor.putInt("sub_chart3_type_us", chartSettings.getSubChart3TypeUs());
        
        editor.putInt("portrait_period_type_sh", chartSettings.getPortraitPeriodTypeSh());
        editor.putInt("portrait_type_sh", chartSettings.getPortraitTypeSh());
        editor.putInt("landscape_period_type_sh", chartSettings.getLandscapePeriodTypeSh());
        editor.putInt("landscape_type_sh", chartSettings.getLandscapeTypeSh());
        editor.putBoolean("landscape_volume_sh", chartSettings.isLandscapeVolumeSh());
        editor.putString("stock_id_sh", chartSettings.getStockIdSh());
        editor.putInt("main_chart_type_sh", chartSettings.getMainChartTypeSh());
        editor.putInt("sub_chart1_type_sh", chartSettings.getSubChart1TypeSh());
        editor.putInt("sub_chart2_type_sh", chartSettings.getSubChart2TypeSh());
        editor.putInt("sub_chart3_type_sh", chartSettings.getSubChart3TypeSh());
        
        // Matrix rows go to keys made by appending the row index to these prefixes, e.g.
        // main_chart_type0 and main_chart_type1. The digit suffix keeps them apart from the plain
        // main_chart_type int key written above.
        putStringMatrix(chartSettings.getMainChartMatrix(), editor, "main_chart_type");
        putStringMatrix(chartSettings.getSubChart1Matrix(), editor, "sub_chart1_type");
        putStringMatrix(chartSettings.getSubChart2Matrix(), editor, "sub_chart2_type");
        putStringMatrix(chartSettings.getSubChart3Matrix(), editor, "sub_chart3_type");
        
        putStringMatrix(chartSettings.getMainChartMatrixUs(), editor, "main_chart_type_us");
        putStringMatrix(chartSettings.getSubChart1MatrixUs(), editor, "sub_chart1_type_us");
        putStringMatrix(chartSettings.getSubChart2MatrixUs(), editor, "sub_chart2_type_us");
        putStringMatrix(chartSettings.getSubChart3MatrixUs(), editor, "sub_chart3_type_us");
        
        putStringMatrix(chartSettings.getMainChartMatrixSh(), editor, "main_chart_type_sh");
        putStringMatrix(chartSettings.getSubChart1MatrixSh(), editor, "sub_chart1_type_sh");
        putStringMatrix(chartSettings.getSubChart2MatrixSh(), editor, "sub_chart2_type_sh");
        putStringMatrix(chartSettings.getSubChart3MatrixSh(), editor, "sub_chart3_type_sh");
        // One commit stores every put above together; the single-field savers further down rewrite
        // individual keys of this same "chart" file.
        editor.commit();
    }
    
    public static void saveAccessToken(Context context, String accessToken) {
        
        // Shares the "f" file with saveAccessExpires; loadAccessToken returns null when this key
        // was never written.
        Editor editor = context.getSharedPreferences("f", Context.MODE_PRIVATE).edit();
        editor.putString("access_token", accessToken);
        editor.commit();
    }
    
    public static void saveBrokerInfo(Context context, HashMap brokerInfo) {
        
        // Each map entry becomes its own key in the broker_info file. Keys missing from the given
        // map are not removed, so entries from earlier saves stay and reappear in loadBrokerInfo.
        Editor editor = context.getSharedPreferences("broker_info", Context.MODE_PRIVATE).edit();
        Set keys = brokerInfo.keySet();
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            // Values must be Strings or the cast throws ClassCastException.
            editor.putString(key, (String)brokerInfo.get(key));
        }
        editor.commit();
    }
    
    public static void saveDataLink(Context context, Hashtable dataLink) {
        
        SQLiteDatabase database = context.openOrCreateDatabase("MWinner", Context.MODE_PRIVATE, null);
        // Creates data_link on first use. loadDataLink queries the table without this check, so a
        // save must precede the first load.
        Cursor cursor = database.rawQuery("select name from sqlite_master where type = 'table' AND name = 'data_link'", null);
        if (cursor.getCount() == 0) {
            database.execSQL("create table data_link (key text, value text)");
        }
        // Deleting every row first makes each save a full replacement of the stored links by the
        // given Hashtable rather than a merge.
        database.execSQL("delete from data_link");
        Set keys = dataLink.keySet();
        for (Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            // The SQL is built by concatenation, so sqlEscapeString wraps each key and value in
            // single quotes and doubles any quote inside, e.g. O'Neil becomes 'O''Neil'.
            database.execSQL("insert into data_link values (" + DatabaseUtils.sqlEscapeString(key) + ", " + DatabaseUtils.sqlEscapeString((String)dataLink.get(key)) + ")");
        }
        cursor.close();
        database.close();
    }
    
    /**
     * Stores row i of matrix under token + i as its elements joined by ';', e.g. row 2
     * {"MA","5","10"} with token "main_chart_type" becomes main_chart_type2 = "MA;5;10". A null or
     * zero-length row is stored as the literal text "null", which loadChartSettings turns back
     * into a null row, so an empty row comes back as null. The matrix itself must be non-null, and
     * an element containing ';' would split into extra elements on load.
     */
    private static void putStringMatrix(String[][] matrix, Editor editor, String token) {
        
        String string = "";
        // Every row is written, but loadChartSettings reads only 6 main or 14 sub rows. If a
        // matrix is shorter than that, keys for the missing indices are not touched and keep
        // whatever an earlier save stored.
        for (int i = 0; i < matrix.length; i++) {
            if (matrix[i] == null || matrix[i].length == 0) {
                editor.putString(token + i, "null");
            }
            else {
                // Reset per row so one row's text does not carry into the next.
                string = "";
                for (int j = 0; j < matrix[i].length; j++) {
                    string += matrix[i][j];
                    // The separator goes between elements only, e.g. three elements give two ';'
                    // characters.
                    if (j < matrix[i].length - 1) {
                        string += ";";
                    }
                }
                editor.putString(token + i, string);
            }
        }
    }
    
    public static HashMap loadBrokerInfo(Context context) {
        
        // Returns every key/value saveBrokerInfo has written to broker_info, or an empty map if
        // nothing was saved.
        SharedPreferences sp = context.getSharedPreferences("broker_info", Context.MODE_PRIVATE);
        return (HashMap)sp.getAll();
    }
    
    public static void saveSpecialSpread(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        
        // Each element is followed by ';', the last one included, e.g. [x, y] gives "x;y;".
        // loadAppSettings tokenizes this string on ';'.
        List list = appSettings.getSpecialSpread();
        StringBuffer specialSpread = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            specialSpread.append(list.get(i));
            specialSpread.append(";");
        }
        editor.putString("special_spread", specialSpread.toString());
        editor.commit();
    }
    
    public static void savePortraitPeriodType(Context context, ChartSettings chartSettings) {
        
        // Rewrites one key of the "chart" file; the key string must match what saveChartSettings
        // writes and loadChartSettings reads, or the change is lost on the next load.
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("portrait_period_type", chartSettings.getPortraitPeriodType());
        editor.commit();
    }
    
    public static void saveCookie(Context context, String cookie) {
        
        // The "ad" file holds only this value; loadCookie returns an empty string, not null, when
        // it was never saved.
        Editor editor = context.getSharedPreferences("ad", Context.MODE_PRIVATE).edit();
        editor.putString("cookie", cookie);
        editor.commit();
    }
    
    public static Hashtable loadDataLink(Context context) {
        
        SQLiteDatabase database = context.openOrCreateDatabase("MWinner", Context.MODE_PRIVATE, null);
        Hashtable dataLink = new Hashtable();
        // Queries data_link directly; the table exists only after saveDataLink has run at least
        // once.
        Cursor cursor = database.rawQuery("select * from data_link", null);
        while (cursor.moveToNext()) {
            // Rows become Hashtable entries, so a repeated key keeps the last row read. Hashtable
            // rejects null keys and values, so a row with a null column throws
            // NullPointerException here.
            dataLink.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")));
        }
        cursor.close();
        database.close();
        return dataLink;
    }
    
    public static void saveLatestSearch(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        
        // Joins the symbols with ';' and no trailing separator, e.g. [700, 5] gives "700;5".
        // loadAppSettings parses each part with Integer.parseInt, so every element must print as
        // an integer.
        StringBuffer latestSearch = new StringBuffer();
        ArrayList symbols = appSettings.getLatestSymbols();
        for (int i = 0; i < symbols.size(); i++) {
            latestSearch.append(symbols.get(i));
            if ((i + 1) != symbols.size()) {
                latestSearch.append(";");
            }
        }
        editor.putString("latest_search", latestSearch.toString());
        editor.commit();
    }
    
    public static void savePortraitType(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("portrait_type", chartSettings.getPortraitType());
        editor.commit();
    }
    
    public static String loadAccessToken(Context context) {
        
        SharedPreferences sp = context.getSharedPreferences("f", Context.MODE_PRIVATE);
        // Returns null when no token was saved, unlike loadCookie, which falls back to an empty
        // string.
        return sp.getString("access_token", null);
    }
    
    public static void saveMyPortfolio(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        
        // Same format as the latest-search list: ';' between elements and each part parsed back as
        // an Integer by loadAppSettings.
        StringBuffer myPortfolio = new StringBuffer();
        ArrayList symbols = appSettings.getPortfolio();
        for (int i = 0; i < symbols.size(); i++) {
            myPortfolio.append(symbols.get(i));
            if ((i + 1) != symbols.size()) {
                myPortfolio.append(";");
            }
        }
        editor.putString("my_portfolio", myPortfolio.toString());
        editor.commit();
    }
    
    public static void saveLandscapePeriodType(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("landscape_period_type", chartSettings.getLandscapePeriodType());
        editor.commit();
    }
    
    public static long loadAccessExpires(Context context) {
        
        SharedPreferences sp = context.getSharedPreferences("f", Context.MODE_PRIVATE);
        // Returns 0 when no expiry was saved.
        return sp.getLong("access_expires", 0);
    }
    
    public static void saveMyPortfolioName(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // The name may be null; loadAppSettings also uses null as the default for this key.
        editor.putString("my_portfolio_name", appSettings.getPortfolioName());
        editor.commit();
    }
    
    public static void saveLandscapeType(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("landscape_type", chartSettings.getLandscapeType());
        editor.commit();
    }
    
    /**
     * Builds AppSettings from the "MWinner" preference file; each getX call's second argument is
     * the value used when that key was never saved.
     */
    public static AppSettings loadAppSettings(Context context) {
        
        AppSettings appSettings = new AppSettings();
        
        // Read before the preference lookups so a missing "language" key falls back to QuoteUtils'
        // default instead of a fixed literal.
        int defaultLanguage = QuoteUtils.getDefaultLanguage();
        SharedPreferences sp = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE);
        appSettings.setDataLinkVersion(sp.getInt("data_link_version", -1));
        appSettings.setDataStorageVersion(sp.getInt("data_storage_version", -1));
        appSettings.setLanguage(sp.getInt("language", defaultLanguage));
        appSettings.setThemeIndex(sp.getInt("theme", -1));
        appSettings.setUpDownColor(sp.getInt("up_down_color", -1));
        appSettings.setDataUpdateMode(sp.getInt("data_update_mode", 1));
        appSettings.setIndicesAutoFlip(sp.getInt("indices_auto_flip", -1));
        appSettings.setHomeTab(sp.getInt("home_tab", 0));
        appSettings.setTeletextTab(sp.getInt("teletext_tab", 0));
        appSettings.setNewsFontSize(sp.getInt("news_font_size", 3));
        appSettings.setFinancialArticleScale(sp.getInt("financial_article_scale", -1));
        // The stored key is "latest_dual_quote" even though it feeds setDualQuoteSymbol; saving
        // under a different key would leave this default in force.
        appSettings.setDualQuoteSymbol(sp.getInt("latest_dual_quote", 388));
        appSettings.setStaticDataUpdateTime(sp.getLong("static_data_update_time", 0l));
        appSettings.setShowBrokerName(sp.getBoolean("show_broker_name", true));
        appSettings.setShowBrokerInterchangeTip(sp.getBoolean("show_broker_interchange_tip", true));
        appSettings.setShowBrokerScrollTip(sp.getBoolean("show_broker_scroll_tip", true));
        appSettings.setMyPortfolioMenuTipCount(sp.getInt("my_portfolio_menu_tip_count", 0));
        appSettings.setEtfPosition(sp.getInt("etf_position", 0));
        appSettings.setIndustryConstituentsPosition(sp.getInt("industry_constituents_position", 0));
        appSettings.setIndexConstituentsPosition(sp.getInt("index_constituents_position", 0));
        appSettings.setIndustryTopTenPosition(sp.getInt("industry_top_ten_position", 0));
        appSettings.setLivePickRating(sp.getInt("live_pick_rating", 5));
        appSettings.setLivePickBullModel(sp.getInt("live_pick_bull_model", 5));
        appSettings.setLivePickBearModel(sp.getInt("live_pick_bear_model", 5));
        appSettings.setPowerSavingMode(sp.getBoolean("power_saving_mode", false));
        appSettings.setPortfolioName(sp.getString("my_portfolio_name", null));
        appSettings.setUsQuotePreviousSearch(sp.getString("us_quote_previous_search", "IBM"));
        appSettings.setAQuotePreviousSearch(sp.getString("a_quote_previous_search", "600000.SH"));
        appSettings.setTAndCAgreement(sp.getBoolean("t_and_c_agreement", false));
        appSettings.setAppsVersionCode(sp.getInt("apps_version_code", 12));
        appSettings.setLastUpdateTime(sp.getLong("last_update_time", 0l));
        
        ArrayList latestSearch = new ArrayList();
        // A missing or empty value splits into [""], and the equals("") check skips empty parts,
        // so nothing saved yields an empty list. A part that is not an integer makes parseInt
        // throw NumberFormatException.
        String[] latestSearchStrArr = sp.getString("latest_search", "").split(";");
        for (int i = 0; i < latestSearchStrArr.length; i++) {
            if (!latestSearchStrArr[i].equals("")) {
                latestSearch.add(Integer.parseInt(latestSearchStrArr[i]));
            }
        }
        appSettings.setLatestSymbols(latestSearch);
        
        ArrayList myPortfolio = new ArrayList();
        // Same parsing as the latest-search list, applied to the portfolio string written by
        // saveMyPortfolio.
        String[] myPortfolioStrArr = sp.getString("my_portfolio", "").split(";");
        for (int i = 0; i < myPortfolioStrArr.length; i++) {
            if (!myPortfolioStrArr[i].equals("")) {
                myPortfolio.add(Integer.parseInt(myPortfolioStrArr[i]));
            }
        }
        appSettings.setPortfolio(myPortfolio);
        
        // Reverses saveSpreadTable: entries are split on '|', then each entry into key and value
        // on ';'. A null or empty string leaves the map empty.
        String spreadTableStr = sp.getString("spread_table", null);
        HashMap spreadTable = new HashMap();
        if (spreadTableStr != null && !spreadTableStr.equals("")) {
            Tokenizer t1 = TokenizerFactory.create(spreadTableStr, "|");
            while (t1.hasMoreTokens()) {
                Tokenizer t2 = TokenizerFactory.create(t1.nextToken(), ";");
                // The two nextToken calls need every entry to hold both a key and a value, as
                // saveSpreadTable writes them.
                spreadTable.put(t2.nextToken(), t2.nextToken());
            }
        }
        appSettings.setSpreadTable(spreadTable);
        
        String specialSpreadStr = sp.getString("special_spread", null);
        List specialSpread = new ArrayList();
        // A null or empty stored string leaves the list empty; otherwise every ';' separated token
        // becomes one element, matching what saveSpecialSpread writes.
        if (specialSpreadStr != null && !specialSpreadStr.equals("")) {
            Tokenizer t = TokenizerFactory.create(specialSpreadStr, ";");
            while (t.hasMoreTokens()) {
                specialSpread.add(t.nextToken());
            }
        }
        appSettings.setSpecialSpread(specialSpread);
        
        // The default market is not stored; it comes from QuoteUtils on every load.
        appSettings.setDefaultMarket(QuoteUtils.getDefaultMarket());
        
        return appSettings;
    }
    
    public static void saveStaticDataUpdateTime(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // Overwrites the same key loadAppSettings reads with 0 as its default.
        editor.putLong("static_data_update_time", appSettings.getStaticDataUpdateTime());
        editor.commit();
    }
    
    public static void saveStockId(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putString("stock_id", chartSettings.getStockId());
        editor.commit();
    }
    
    public static String loadCookie(Context context) {
        
        SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        return sp.getString("cookie", "");
    }
    
    public static void saveNewsFontSize(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        editor.putInt("news_font_size", appSettings.getNewsFontSize());
        editor.commit();
    }
    
    public static void saveStockIdUs(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putString("stock_id_us", chartSettings.getStockIdUs());
        editor.commit();
    }
    
    /**
     * Reads the "chart" file written by saveChartSettings and the single-field savers. Each
     * setting is read three times with key suffixes none, _us and _sh, which differ only in the
     * key and the default stock id.
     */
    public static ChartSettings loadChartSettings(Context context) {
        
        ChartSettings chartSettings = new ChartSettings();
        
        SharedPreferences sp = context.getSharedPreferences("chart", Context.MODE_PRIVATE);
        
        chartSettings.setPortraitPeriodType(sp.getInt("portrait_period_type", 0));
        chartSettings.setPortraitType(sp.getInt("portrait_type", 2));
        chartSettings.setLandscapePeriodType(sp.getInt("landscape_period_type", 0));
        chartSettings.setLandscapeType(sp.getInt("landscape_type", 2));
        chartSettings.setLandscapeVolume(sp.getBoolean("landscape_volume", true));
        // The default stock id applies only until a stock_id has been saved; the _us and _sh
        // blocks have their own defaults.
        chartSettings.setStockId(sp.getString("stock_id", "HSI.HK"));
        chartSettings.setSelectIndex(sp.getInt("select_index", 0));
        chartSettings.setMainChartType(sp.getInt("main_chart_type", 1));
        chartSettings.setSubChart1Type(sp.getInt("sub_chart1_type", 1));
        chartSettings.setSubChart2Type(sp.getInt("sub_chart2_type", 2));
        chartSettings.setSubChart3Type(sp.getInt("sub_chart3_type", 3));
        
        chartSettings.setPortraitPeriodTypeUs(sp.getInt("portrait_period_type_us", 0));
        chartSettings.setPortraitTypeUs(sp.getInt("portrait_type_us", 2));
        chartSettings.setLandscapePeriodTypeUs(sp.getInt("landscape_period_type_us", 0));
        chartSettings.setLandscapeTypeUs(sp.getInt("landscape_type_us", 2));
        chartSettings.setLandscapeVolumeUs(sp.getBoolean("landscape_volume_us", true));
        chartSettings.setStockIdUs(sp.getString("stock_id_us", "IBM.US"));
        chartSettings.setMainChartTypeUs(sp.getInt("main_chart_type_us", 1));
        chartSettings.setSubChart1TypeUs(sp.getInt("sub_chart1_type_us", 1));
        chartSettings.setSubChart2TypeUs(sp.getInt("sub_chart2_type_us", 2));
        chartSettings.setSubChart3TypeUs(sp.getInt("sub_chart3_type_us", 3));
        
        chartSettings.setPortraitPeriodTypeSh(sp.getInt("portrait_period_type_sh", 0));
        chartSettings.setPortraitTypeSh(sp.getInt("portrait_type_sh", 2));
        chartSettings.setLandscapePeriodTypeSh(sp.getInt("landscape_period_type_sh", 0));
        chartSettings.setLandscapeTypeSh(sp.getInt("landscape_type_sh", 2));
        chartSettings.setLandscapeVolumeSh(sp.getBoolean("landscape_volume_sh", true));
        chartSettings.setStockIdSh(sp.getString("stock_id_sh", "600000.SH"));
        chartSettings.setMainChartTypeSh(sp.getInt("main_chart_type_sh", 1));
        chartSettings.setSubChart1TypeSh(sp.getInt("sub_chart1_type_sh", 1));
        chartSettings.setSubChart2TypeSh(sp.getInt("sub_chart2_type_sh", 2));
        chartSettings.setSubChart3TypeSh(sp.getInt("sub_chart3_type_sh", 3));
        
        // Reused as the raw stored text for every matrix row below.
        String string = "";
        
        // MAIN_CHART
        String[][] mainChartMatrix = new String[6][];
        // Six main-chart rows; a missing key falls back to the same index of
        // AppConstants.DEFAULT_MAIN_CHART_TYPES, which must hold at least six entries.
        for (int i = 0; i < mainChartMatrix.length; i++) {
            string = sp.getString("main_chart_type" + i, AppConstants.DEFAULT_MAIN_CHART_TYPES[i]);
            // "null" is the text putStringMatrix writes for a null or empty row, so it maps back
            // to a null row. The string == null test covers a null entry in the default array.
            if (string == null || string.equals("null")) {
                mainChartMatrix[i] = null;
            }
            else {
                // split drops trailing empty strings, e.g. "a;b;" gives [a, b], while "a;;b" keeps
                // an empty middle element.
                String[] sa = string.split(";");
                mainChartMatrix[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    mainChartMatrix[i][j] = sa[j];
                }
            }
        }
        chartSettings.setMainChartMatrix(mainChartMatrix);
        
        // SUB_CHART1
        String[][] subChart1Matrix = new String[14][];
        // Each sub chart has fourteen rows defaulting from AppConstants.DEFAULT_SUB_CHART_TYPES,
        // which must hold at least fourteen entries.
        for (int i = 0; i < subChart1Matrix.length; i++) {
            string = sp.getString("sub_chart1_type" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart1Matrix[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart1Matrix[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart1Matrix[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart1Matrix(subChart1Matrix);
        
        // SUB_CHART2
        String[][] subChart2Matrix = new String[14][];
        // Same parsing as sub chart 1, under the sub_chart2_type prefix.
        for (int i = 0; i < subChart2Matrix.length; i++) {
            string = sp.getString("sub_chart2_type" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart2Matrix[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart2Matrix[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart2Matrix[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart2Matrix(subChart2Matrix);
        
        // SUB_CHART3
        String[][] subChart3Matrix = new String[14][];
        // Same parsing as sub chart 1, under the sub_chart3_type prefix.
        for (int i = 0; i < subChart3Matrix.length; i++) {
            string = sp.getString("sub_chart3_type" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart3Matrix[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart3Matrix[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart3Matrix[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart3Matrix(subChart3Matrix);
        
        // MAIN_CHART_US
        String[][] mainChartMatrixUs = new String[6][];
        // The _us rows fall back to the same default arrays as the unsuffixed set; only the key
        // prefix differs.
        for (int i = 0; i < mainChartMatrixUs.length; i++) {
            string = sp.getString("main_chart_type_us" + i, AppConstants.DEFAULT_MAIN_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                mainChartMatrixUs[i] = null;
            }
            else {
                String[] sa = string.split(";");
                mainChartMatrixUs[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    mainChartMatrixUs[i][j] = sa[j];
                }
            }
        }
        chartSettings.setMainChartMatrixUs(mainChartMatrixUs);
        
        // SUB_CHART1_US
        String[][] subChart1MatrixUs = new String[14][];
        // Fourteen rows under sub_chart1_type_us, parsed as above.
        for (int i = 0; i < subChart1MatrixUs.length; i++) {
            string = sp.getString("sub_chart1_type_us" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart1MatrixUs[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart1MatrixUs[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart1MatrixUs[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart1MatrixUs(subChart1MatrixUs);
        
        // SUB_CHART2_US
        String[][] subChart2MatrixUs = new String[14][];
        for (int i = 0; i < subChart2MatrixUs.length; i++) {
            string = sp.getString("sub_chart2_type_us" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart2MatrixUs[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart2MatrixUs[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart2MatrixUs[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart2MatrixUs(subChart2MatrixUs);
        
        // SUB_CHART3_US
        String[][] subChart3MatrixUs = new String[14][];
        for (int i = 0; i < subChart3MatrixUs.length; i++) {
            string = sp.getString("sub_chart3_type_us" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart3MatrixUs[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart3MatrixUs[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart3MatrixUs[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart3MatrixUs(subChart3MatrixUs);

        // MAIN_CHART_SH
        String[][] mainChartMatrixSh = new String[6][];
        // The _sh rows also share the default arrays, so only saved values tell the three markets
        // apart.
        for (int i = 0; i < mainChartMatrixSh.length; i++) {
            string = sp.getString("main_chart_type_sh" + i, AppConstants.DEFAULT_MAIN_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                mainChartMatrixSh[i] = null;
            }
            else {
                String[] sa = string.split(";");
                mainChartMatrixSh[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    mainChartMatrixSh[i][j] = sa[j];
                }
            }
        }
        chartSettings.setMainChartMatrixSh(mainChartMatrixSh);
        
        // SUB_CHART1_SH
        String[][] subChart1MatrixSh = new String[14][];
        // Fourteen rows under sub_chart1_type_sh, parsed as above.
        for (int i = 0; i < subChart1MatrixSh.length; i++) {
            string = sp.getString("sub_chart1_type_sh" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart1MatrixSh[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart1MatrixSh[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart1MatrixSh[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart1MatrixSh(subChart1MatrixSh);
        
        // SUB_CHART2_SH
        String[][] subChart2MatrixSh = new String[14][];
        for (int i = 0; i < subChart2MatrixSh.length; i++) {
            string = sp.getString("sub_chart2_type_sh" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart2MatrixSh[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart2MatrixSh[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart2MatrixSh[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart2MatrixSh(subChart2MatrixSh);
        
        // SUB_CHART3_SH
        String[][] subChart3MatrixSh = new String[14][];
        for (int i = 0; i < subChart3MatrixSh.length; i++) {
            string = sp.getString("sub_chart3_type_sh" + i, AppConstants.DEFAULT_SUB_CHART_TYPES[i]);
            if (string == null || string.equals("null")) {
                subChart3MatrixSh[i] = null;
            }
            else {
                String[] sa = string.split(";");
                subChart3MatrixSh[i] = new String[sa.length];
                for (int j = 0; j < sa.length; j++) {
                    subChart3MatrixSh[i][j] = sa[j];
                }
            }
        }
        chartSettings.setSubChart3MatrixSh(subChart3MatrixSh);
        
        // Every matrix row is either null or a fresh array, never shared with the default arrays.
        return chartSettings;
    }
    
    public static void saveFinancialArticleScale(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // loadAppSettings reads this key with -1 as its default.
        editor.putInt("financial_article_scale", appSettings.getFinancialArticleScale());
        editor.commit();
    }
    
    public static void saveStockIdSh(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putString("stock_id_sh", chartSettings.getStockIdSh());
        editor.commit();
    }
    
    public static void saveDataStorageVersion(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // loadAppSettings reads this key with -1 as its default when none was saved.
        editor.putInt("data_storage_version", appSettings.getDataStorageVersion());
        editor.commit();
    }
    
    public static void saveSelectIndex(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        // The select index is saved without a market suffix; loadChartSettings reads it with 0 as
        // the default.
        editor.putInt("select_index", chartSettings.getSelectIndex());
        editor.commit();
    }
    
    public static void saveLanguage(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // Once saved, this value replaces the QuoteUtils default language on later loads.
        editor.putInt("language", appSettings.getLanguage());
        editor.commit();
    }
    
    public static void saveMainChartType(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("main_chart_type", chartSettings.getMainChartType());
        editor.commit();
    }
    
    public static void saveTheme(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // The key is "theme" while the field is the theme index; loadAppSettings reads the same
        // key with -1 as the default.
        editor.putInt("theme", appSettings.getThemeIndex());
        editor.commit();
    }
    
    public static void savePortraitPeriodTypeUs(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("portrait_period_type_us", chartSettings.getPortraitPeriodTypeUs());
        editor.commit();
    }
    
    public static void saveUpDownColor(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        editor.putInt("up_down_color", appSettings.getUpDownColor());
        editor.commit();
    }
    
    public static void savePortraitTypeUs(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("portrait_type_us", chartSettings.getPortraitTypeUs());
        editor.commit();
    }
    
    public static void saveDataUpdateMode(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // loadAppSettings falls back to 1 for this key when it was never saved.
        editor.putInt("data_update_mode", appSettings.getDataUpdateMode());
        editor.commit();
    }
    
    public static void saveLandscapePeriodTypeUs(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("landscape_period_type_us", chartSettings.getLandscapePeriodTypeUs());
        editor.commit();
    }
    
    public static void saveIndicesAutoFlip(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        editor.putInt("indices_auto_flip", appSettings.getIndicesAutoFlip());
        editor.commit();
    }
    
    public static void saveLandscapeTypeUs(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("landscape_type_us", chartSettings.getLandscapeTypeUs());
        editor.commit();
    }
    
    public static void saveHomeTab(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        editor.putInt("home_tab", appSettings.getHomeTab());
        editor.commit();
    }
    
    public static void saveMainChartTypeUs(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("main_chart_type_us", chartSettings.getMainChartTypeUs());
        editor.commit();
    }
    
    public static void saveLivePickRating(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // loadAppSettings falls back to 5 for this key.
        editor.putInt("live_pick_rating", appSettings.getLivePickRating());
        editor.commit();
    }
    
    public static void savePortraitPeriodTypeSh(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("portrait_period_type_sh", chartSettings.getPortraitPeriodTypeSh());
        editor.commit();
    }
    
    public static void saveUsQuotePreviousSearch(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // loadAppSettings falls back to "IBM" for this key.
        editor.putString("us_quote_previous_search", appSettings.getUsQuotePreviousSearch());
        editor.commit();
    }
    
    public static void savePortraitTypeSh(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("portrait_type_sh", chartSettings.getPortraitTypeSh());
        editor.commit();
    }
    
    public static void saveTAndCAgreement(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // loadAppSettings reads this flag with false as the default.
        editor.putBoolean("t_and_c_agreement", appSettings.isTAndCAgreement());
        editor.commit();
    }
    
    public static void saveLandscapePeriodTypeSh(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("landscape_period_type_sh", chartSettings.getLandscapePeriodTypeSh());
        editor.commit();
    }
    
    public static void saveLastUpdateTime(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // Stored as a long; loadAppSettings reads it with 0 as the default.
        editor.putLong("last_update_time", appSettings.getLastUpdateTime());
        editor.commit();
    }
    
    public static void saveLandscapeTypeSh(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("landscape_type_sh", chartSettings.getLandscapeTypeSh());
        editor.commit();
    }
    
    public static void saveMainChartTypeSh(Context context, ChartSettings chartSettings) {
        
        Editor editor = context.getSharedPreferences("chart", Context.MODE_PRIVATE).edit();
        editor.putInt("main_chart_type_sh", chartSettings.getMainChartTypeSh());
        editor.commit();
    }
    
    public static void saveLoginTime(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // Written to the "MWinner" file alongside the other AppSettings keys, as a long.
        editor.putLong("login_time", appSettings.getLoginTime());
        editor.commit();
    }
    
    public static void saveLoginLevel(Context context, AppSettings appSettings) {
        
        Editor editor = context.getSharedPreferences("MWinner", Context.MODE_PRIVATE).edit();
        // Written to the "MWinner" file as an int.
        editor.putInt("login_level", appSettings.getLoginLevel());
        editor.commit();
    }
}
