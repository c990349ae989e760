/*
 * Builds and runs a home screen with four tabbed menus (quote tools, market data, enterprise
 * links, settings) shown in one ListView below a hidden ad header. onCreate fills the fixed menu
 * lists, and loadEnterpriseMenu fills tab 2 from an XML resource in the current language. Clicks
 * are mapped back to the current tab's list and open activities or single-choice dialogs, and
 * onClick applies the choice according to dialogMode. createList and onDataLoaded run a request
 * chain: a "52" reply supplies mode values, which are sent in a "53" request, whose reply opens
 * the after-login page.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valletro.abci.R;
import com.valletro.android.QuoteUtils;
import com.valletro.android.Constants;
import com.valletro.android.EnterpriseConfig;
import com.valletro.android.UrlBuilder;
import com.valletro.android.AppStorage;
import com.valletro.android.adapter.HomeMenuAdapter;
import com.valletro.android.model.AdConfig;
import com.valletro.android.model.AdType;
import com.valletro.android.model.EnterpriseMenu;
import com.valletro.android.model.HomeMenuItem;
import com.valletro.android.model.LaunchNotice;
import com.valletro.android.view.HomeTabMenuBar;
import com.valletro.android.view.OnTabSelectListener;
import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.text.TokenizerFactory;
import com.valletro.text.Tokenizer;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.Vector;

/**
 * Acts as the listener for its own dialogs, list rows and tab bar, so each callback depends on the
 * fields (currentTab, dialogMode) set just before the UI that triggers it.
 */
public class HomeActivity extends BaseActivity implements android.content.DialogInterface.OnClickListener, AdapterView.OnItemClickListener, OnTabSelectListener {

    private ListView menuList;

    /**
     * One list of HomeMenuItem per tab, indexed 0 to 3 by currentTab; menuAdapters holds the
     * adapter for each list at the same index.
     */
    private List[] menuItems;

    private HomeMenuAdapter[] menuAdapters;

    private HomeTabMenuBar tabMenuBar;

    /**
     * Tab index shared by selectTab and onItemClick; it must match the adapter currently set on
     * menuList, or clicks resolve to the wrong list.
     */
    private int currentTab = 0;

    /**
     * Set just before a dialog is shown, so that onClick can tell which dialog the choice came
     * from (0 language, 2 data update, 14 portfolio name, 17 enterprise login).
     */
    private int dialogMode;

    /**
     * Read only in onClick case 14, for the portfolio name.
     */
    private EditText nameInput;

    /**
     * These mode values start at 1 and are replaced when createList parses a "52" reply;
     * onDataLoaded then sends them in the "53" request.
     */
    private int quoteMode = 1;

    private int chartMode = 1;

    private int topListMode = 1;

    private int alertMode = 1;

    private int quotaType = 1;

    private View adView;

    WebView webView;

    Handler handler;

    /**
     * Posted by isInnerBannerReady while the ad config is still loading; onPause removes it from
     * the handler.
     */
    Runnable refreshTask = new InnerBannerTask(this);

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        MWinner app = ((MWinner) getApplication());

        // Without a login account the activity opens page 101 and returns before any layout or
        // field setup, so every view and menu field stays null.
        if (app.getLoginAccount() == null) {
            QuoteUtils.openPage(this, 101, false);
            return;
        }

        setContentView(R.layout.home);
        super.setupViews();

        tabMenuBar = (HomeTabMenuBar) findViewById(R.id.layout_home_menu_bar);
        tabMenuBar.setListener(this);

        // initialization
        menuItems = new List[4];
        // Vector is used so that each tab list exists even if nothing is added to it; tab 2 stays
        // empty until loadEnterpriseMenu runs.
        for (int i = 0; i < 4; i++) {
            menuItems[i] = new Vector();
        }

        // The first tab entry is either the teletext screen or the quote screen, depending on the
        // app mode; every icon is picked from a per-theme array by the theme index.
        if (app.isTeletextMode()) {
            menuItems[0].add(new HomeMenuItem(R.string.home_menu_teletext,
                    Constants.ICON_TELETEXT[settings.getThemeIndex()],
                    TeletextActivity.class));
        }
        else {
            menuItems[0].add(new HomeMenuItem(
                    R.string.home_menu_hk_quote,
                    Constants.ICON_HK_QUOTE[settings.getThemeIndex()],
                    QuoteActivity.class));
        }

        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_stock_chart,
                Constants.ICON_STOCK_CHART[settings.getThemeIndex()], StockChartActivity.class));
        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_hk_lastest_search,
                Constants.ICON_LATEST_SEARCH[settings.getThemeIndex()], LatestSearchActivity.class));

        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_my_portfolio,
                Constants.ICON_MY_PORTFOLIO[settings.getThemeIndex()], MyPortfolioActivity.class));

        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_hk_top_20,
                Constants.ICON_HK_TOP_20[settings.getThemeIndex()], HKTopActivity.class));
        // The three constituent entries share one activity and differ only by the trailing page id
        // (8, 9, 10), which onItemClick passes on as "page_id".
        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_index_constituents,
                Constants.ICON_INDEX_CONSTITUENTS[settings.getThemeIndex()], ConstituentsActivity.class, 8));
        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_industry_constituents,
                Constants.ICON_INDUSTRY_CONSTITUENTS[settings.getThemeIndex()], ConstituentsActivity.class, 9));
        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_etfs,
                Constants.ICON_ETFS[settings.getThemeIndex()], ConstituentsActivity.class, 10));
        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_a_plus_h,
                Constants.ICON_A_PLUS_H[settings.getThemeIndex()], AHActivity.class));
        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_forex,
                Constants.ICON_FOREX[settings.getThemeIndex()], ForexActivity.class));
        menuItems[0].add(new HomeMenuItem(
                R.string.home_menu_hk_stocks_finder,
                Constants.ICON_STOCKS_FINDER[settings.getThemeIndex()], StocksFinderActivity.class));

        menuItems[1].add(new HomeMenuItem(
                R.string.home_menu_indices,
                Constants.ICON_INDICES[settings.getThemeIndex()], IndicesActivity.class));
        // Uses a constructor with no title resource and an enabled flag taken from the app's news
        // setting.
        menuItems[1].add(new HomeMenuItem(
                Constants.ICON_NEWS[settings.getThemeIndex()],
                !app.isNewsDisabled(),
                NewsActivity.class));
        menuItems[1].add(new HomeMenuItem(
                R.string.home_menu_dividend_history,
                Constants.ICON_DIVIDEND_HISTORY[settings.getThemeIndex()], DividendHistoryActivity.class));
        menuItems[1].add(new HomeMenuItem(
                R.string.home_menu_basic_fundamentals,
                Constants.ICON_BASIC_FUNDAMENTALS[settings.getThemeIndex()], BasicFundamentalsActivity.class));
        menuItems[1].add(new HomeMenuItem(
                R.string.home_menu_52_week_high_low,
                Constants.ICON_WEEK_HIGH_LOW[settings.getThemeIndex()], WeekHighLowActivity.class));
        menuItems[1].add(new HomeMenuItem(
                R.string.home_menu_industry_top_10,
                Constants.ICON_INDUSTRY_TOP_10[settings.getThemeIndex()],
                IndustryTopTenActivity.class));

        // A null activity class marks this entry for onItemClick's dialog branch, which shows the
        // language picker.
        menuItems[3].add(new HomeMenuItem(
                R.string.home_menu_language,
                Constants.ICON_LANGUAGE[settings.getThemeIndex()], null));
        menuItems[3].add(new HomeMenuItem(
                R.string.power_saving_mode,
                Constants.ICON_STOCK_CHART[settings.getThemeIndex()],
                PowerSavingModeActivity.class));
        menuItems[3].add(new HomeMenuItem(
                R.string.home_menu_disclaimer,
                Constants.ICON_DISCLAIMER[settings.getThemeIndex()],
                DisclaimerActivity.class));

        // set up menu adapters
        menuAdapters = new HomeMenuAdapter[4];
        menuAdapters[0] = new HomeMenuAdapter(this,
                menuItems[0],
                R.layout.list_item_home_menu);
        menuAdapters[1] = new HomeMenuAdapter(this,
                menuItems[1],
                R.layout.list_item_home_menu);
        menuAdapters[2] = new HomeMenuAdapter(this,
                menuItems[2],
                R.layout.list_item_home_menu);
        menuAdapters[3] = new HomeMenuAdapter(this,
                menuItems[3],
                R.layout.list_item_home_menu);

        menuList = (ListView) findViewById(R.id.list_view_home_menu);

        LayoutInflater inflater = LayoutInflater.from(this);
        // The ad layout becomes list header row 0, which is why onItemClick subtracts one from the
        // position; its inner ad layout starts hidden.
        adView = inflater.inflate(R.layout.ad, null);
        menuList.addHeaderView(adView);
        adView.findViewById(R.id.layout_ad).setVisibility(View.GONE);

        menuList.setOnItemClickListener(this);

        tabMenuBar.setSelectedTab(settings.getHomeTab());

        loadEnterpriseMenu(app.getEnterpriseMenus());

        // The flag is cleared before the notice is shown, so later onCreate calls in the same app
        // session skip it; noticeShown is reset so the base class shows an enabled notice.
        if (app.isFirstLaunch()) {
            app.setFirstLaunch(false);

            LaunchNotice ep = app.getLaunchNotice();
            if (ep != null) {
                if (ep.isEnabled()) {
                    noticeShown = false;
                    super.showLaunchNotice();
                }
            }
        }
    }

    /**
     * Rebuilds tab 2 as three fixed trading entries followed by one web entry per menu parsed from
     * the enterprise XML resource, then stores the parsed list back in the application.
     */
    private void loadEnterpriseMenu(List l) {
        // Tab 2 is refilled from the start, so a second call does not repeat its entries.
        menuItems[2].clear();
        menuItems[2].add(new HomeMenuItem(R.string.home_menu_enterprise_trading,
                R.drawable.ic_trade,
                EnterpriseConfig.TRADING_ACTIVITY));
        menuItems[2].add(new HomeMenuItem(R.string.home_menu_enterprise_order_status,
                R.drawable.ic_order_status,
                EnterpriseConfig.ORDER_STATUS_ACTIVITY));
        menuItems[2].add(new HomeMenuItem(R.string.home_menu_enterprise_portfolio,
                R.drawable.ic_portfolio,
                EnterpriseConfig.PORTFOLIO_ACTIVITY));

        if (l == null) {
            l = new Vector();
        }
        else {
            // A non-null list passed in is emptied and refilled from the XML, so whatever it held
            // before is replaced by the parsed menus.
            l.clear();
        }

        XmlResourceParser parser = getResources().getXml(R.xml.enterprise_config);
        try {
            // Parsing is event by event: a Menu start tag creates a menu, a Menu end tag adds it
            // to the list, and text nodes fill its fields according to the last tag name seen.
            parser.next();
            int eventType = parser.getEventType();
            EnterpriseMenu m = null;
            String name = "";
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    name = parser.getName();
                    if (name.equals("Menu")) {
                        m = new EnterpriseMenu();
                    }
                }
                else if (eventType == XmlResourceParser.END_TAG) {
                    name = parser.getName();

                    if (name.equals("Menu")) {
                        l.add(m);
                    }
                }
                else if (eventType == XmlResourceParser.TEXT) {
                    // Tag names are built from the current language code in upper case, so for a
                    // code such as en the text under ENURL becomes the URL and the text under EN
                    // becomes the title.
                    if (name.equals(Constants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase() + "URL")) {
                        m.setUrl(parser.getText());
                    }
                    else if (name.equals(Constants.LANGUAGE_CODES[settings.getLanguage()].toUpperCase() )) {
                        m.setTitle(parser.getText());
                    }
                }
                eventType = parser.next();
            }
        }
        catch (Exception e) {
        }
        parser.close();

        if (l != null) {
            // These entries follow the three fixed ones, so enterprise menu k sits at tab 2 index
            // k + 3; onItemClick relies on this offset.
            for (Object mm : l) {
                menuItems[2].add(new HomeMenuItem(((EnterpriseMenu) mm).getTitle(), EnterpriseConfig.WEB_ACTIVITY));
            }
            menuAdapters[2].notifyDataSetChanged();
        }

        ((MWinner) getApplication()).setEnterpriseMenus(l);
    }

    // retries later while the ad config is still loading
    boolean isInnerBannerReady() {
        AdConfig config = ((MWinner) getApplication()).getAdConfig();
        if (config == null) {
            return false;
        }
        // The handler is created on first use so that the delayed post has a target; onPause
        // checks for null because it may never be created.
        if (handler == null) {
            handler = new Handler();
        }
        if (!config.isLoaded()) {
            handler.postDelayed(refreshTask, 500L);
            return false;
        }
        return config.hasAd(AdType.InnerBanner);
    }

    void loadInnerBanner() {
        // Any failure while looking up the ad URL or loading it is ignored, leaving the banner
        // empty.
        try {
            webView.loadUrl(((MWinner) getApplication()).getAdConfig().getAdUrl(AdType.InnerBanner));
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        // The saved language is applied to the base context before super.onResume, so the resumed
        // screen uses it.
        QuoteUtils.applyLanguage(getBaseContext(), settings.getLanguage());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public final void selectTab(int id) {
        currentTab = id;
        settings.setHomeTab(currentTab);
        AppStorage.saveHomeTab(this, settings);

        // load menu
        menuList.setAdapter(menuAdapters[currentTab]);
        menuAdapters[currentTab].notifyDataSetChanged();

        String url = "";
        switch (id) {
            case 0:
                // Tabs 0 and 1 build the page prefix with the same flags and append their menu
                // name; tab 2 sets the fourth flag to true; tab 3 builds no URL and leaves the
                // page state as it was.
                url = QuoteUtils.buildPagePrefix(
                        getApplication(),
                        settings.getLanguage(),
                        false,
                        false,
                        true)
                        + "quotemenu";
                QuoteUtils.resetPageState();
                break;
            case 1:
                url = QuoteUtils.buildPagePrefix(
                        getApplication(),
                        settings.getLanguage(),
                        false,
                        false,
                        true)
                        + "marketmenu";
                QuoteUtils.resetPageState();
                break;
            case 2:
                url = QuoteUtils.buildPagePrefix(
                        getApplication(),
                        settings.getLanguage(),
                        false,
                        true,
                        true)
                        + "hometrade";
                QuoteUtils.resetPageState();
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView adapter,
                            View view,
                            int position,
                            long id) {

        // the first row is the ad header
        int idx = position - 1;
        HomeMenuItem item = null;
        try {
            // An index outside the list, such as -1 for the ad header at position 0, throws here
            // and the click is ignored.
            item = (HomeMenuItem) menuItems[currentTab].get(idx);
        }
        catch (Exception e) {
            return;
        }

        switch (currentTab) {
            case 0:
            case 1:
                if (item.getActivityClass() != null) {
                    // A page id other than -1 is passed as "page_id"; for example, the index
                    // constituents entry sends 8.
                    if (item.getPageId() != -1) {
                        Bundle bun = new Bundle();
                        bun.putInt("page_id", item.getPageId());
                        QuoteUtils.openActivity(this,
                                item.getActivityClass(),
                                true,
                                bun);
                    }
                    else {
                        QuoteUtils.openActivity(this,
                                item.getActivityClass(),
                                true);
                    }
                }
                break;
            case 2:
                if (item.getActivityClass() != null) {
                    MWinner app = (MWinner) getApplication();
                    Bundle b = new Bundle();
                    // Web entries look up their enterprise menu with idx - 3 to skip the three
                    // fixed trading entries; for example, position 5 gives idx 4 and menu 1, whose
                    // title and URL go into the bundle.
                    if (item.getActivityClass() == EnterpriseConfig.WEB_ACTIVITY) {
                        EnterpriseMenu menu = (EnterpriseMenu) app.getEnterpriseMenus().get(idx - 3);
                        b.putString("title", menu.getTitle());
                        b.putString("url", menu.getUrl());
                    }
                    QuoteUtils.openActivity(this,
                            item.getActivityClass(),
                            true,
                            b);
                }
                break;
            case 3:
                if (item.getActivityClass() != null) {
                    QuoteUtils.openActivity(this,
                            item.getActivityClass(),
                            true);
                }
                else {
                    // Only entries whose activity class is null reach this switch, and it chooses
                    // the dialog by the title resource.
                    switch (item.getTitleId()) {
                        case R.string.home_menu_language:
                            dialogMode = 0;
                            int selectedLanguage = settings.getLanguage();
                            // The current language is preselected, and this activity receives the
                            // choice in onClick with dialogMode 0.
                            dialog = new AlertDialog.Builder(this)
                                    .setTitle(getString(R.string.language))
                                    .setSingleChoiceItems(
                                            getResources().getStringArray(R.array.attributes_settings_language),
                                            selectedLanguage,
                                            this)
                                    .create();
                            dialog.show();
                            break;
                        case R.string.home_menu_data_update:
                            dialogMode = 2;
                            int mode = settings.getDataUpdateMode();
                            dialog = new AlertDialog.Builder(this)
                                    .setTitle(getString(R.string.data_change_flash))
                                    .setSingleChoiceItems(
                                            getResources().getStringArray(
                                                    R.array.attributes_settings_data_update_mode),
                                            mode,
                                            this)
                                    .create();
                            dialog.show();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (dialogMode) {
            case 0:
                dialog.dismiss();
                // Picking the language already in use only closes the dialog; a new language
                // clears the session cookie, saves the language, resets the login time to 0 and
                // drops the cached enterprise menus before opening the after-login page.
                if (which != settings.getLanguage()) {
                    CookieSyncManager.createInstance(this);
                    CookieManager.getInstance().removeSessionCookie();

                    settings.setLanguage(which);
                    AppStorage.saveLanguage(this, settings);

                    settings.setLoginTime(0L);
                    AppStorage.saveLoginTime(this, settings);
                    ((MWinner) getApplication()).setEnterpriseMenus(null);

                    QuoteUtils.openPage(this, Constants.PAGE_AFTER_LOGIN);
                }

                break;
            case 2:
                dialog.dismiss();
                settings.setDataUpdateMode(which);
                AppStorage.saveDataUpdateMode(this, settings);
                break;
            case 14:
                // Cases 14 and 17 dismiss the dialog held in the activity field rather than the
                // one passed to this callback.
                this.dialog.dismiss();
                String name = nameInput.getText().toString().trim();
                // The trimmed name is cut to 10 characters; for example, " My Long Portfolio "
                // becomes "My Long Portfolio" (17 characters) and then "My Long Po".
                if (name.length() > 10) {
                    name = name.substring(0, 10);
                }
                // An empty name is discarded, and the saved name and the menu are left as they
                // were.
                if (!name.equals("")) {
                    settings.setPortfolioName(name);
                    AppStorage.saveMyPortfolioName(this, settings);

                    if (menuItems != null) {
                        // Only the first entry that opens MyPortfolioActivity is renamed, as the
                        // saved name followed by the named-portfolio suffix.
                        for (int i = 0; i < menuItems[0].size(); i++) {
                            HomeMenuItem item = (HomeMenuItem) menuItems[0].get(i);
                            if (item.getActivityClass() == MyPortfolioActivity.class) {
                                item.setTitle(settings.getPortfolioName() + getString(R.string.home_menu_named_portfolio));
                                item.invalidate();
                                break;
                            }
                        }
                        menuAdapters[0].notifyDataSetChanged();
                    }
                }
                break;
            case 17:
                this.dialog.dismiss();
                QuoteUtils.openActivity(this, EnterpriseLoginActivity.class, true);
                break;
        }
    }

    @Override
    public final List createList(String reqType, String resp) {
        if (reqType.equals("52")) {
            // A reply of exactly "1" leaves the modes at their current values.
            if (!"1".equals(resp)) {
                Tokenizer st = TokenizerFactory.create(resp, "#");

                st.nextToken();
                // The second "#" field is split on ";" and its first value skipped; for example,
                // "x#a;3;2;1;0;5;4" gives quotaType 3, quoteMode 2, chartMode 1, topListMode 0,
                // skips 5, and gives alertMode 4.
                Tokenizer ss = TokenizerFactory.create(st.nextToken(), ";");

                ss.nextToken();

                quotaType = ss.nextInt();
                quoteMode = ss.nextInt();
                chartMode = ss.nextInt();
                topListMode = ss.nextInt();
                ss.nextInt();
                alertMode = ss.nextInt();
            }
        }
        else if (reqType.equals("53")) {
        }

        return new Vector();
    }

    @Override
    public final void onDataLoaded(String reqType, List result) {
        // A non-empty "17" result is stored as the enterprise menus and then passed to
        // loadEnterpriseMenu, which empties that same list and refills it from the XML resource.
        if (reqType.equals("17")) {
            if (result != null) {
                if (result.size() > 0) {
                    MWinner m = (MWinner) getApplicationContext();
                    m.setEnterpriseMenus(result);

                    loadEnterpriseMenu(m.getEnterpriseMenus());
                }
            }
        }
        else if (reqType.equals("52")) {
            // The "53" settings request carries the registration id, the device id, the language
            // and whatever the mode fields hold at this point (1 unless a "52" reply was parsed).
            String registrationId = GCMRegistrar.getRegistrationId(this);

            progressDialog.show();
            dataRequestTask = new DataRequestTask(this);
            dataRequestTask.execute(new String[]{
                    "53",
                    UrlBuilder.buildSettingsRequest(registrationId,
                            QuoteUtils.getDeviceId(),
                            settings.getLanguage(),
                            quoteMode,
                            chartMode,
                            topListMode,
                            alertMode,
                            quotaType)});
        }
        else if (reqType.equals("53")) {
            // A "53" reply ends the chain by opening the after-login page, whatever the result
            // holds.
            QuoteUtils.openPage(this, Constants.PAGE_AFTER_LOGIN);
        }
    }
}
