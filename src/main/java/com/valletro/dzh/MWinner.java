/*
 * Keeps process-wide state on the Application object: login and account objects, feature flags,
 * proxy settings and server strings that other screens set. Account settings and trading settings
 * are read lazily from the private preference file "MWinnerE" on the first get and then cached in
 * fields. The save methods replace the cached object and write selected keys back with commit.
 * getEnterpriseSettings and getUserPreferences refresh derived fields on every call, so their
 * results follow the current account and client id.
 */
package com.valletro.dzh;

import android.app.Application;
import android.content.SharedPreferences;

import com.valletro.android.b.LoginAccount;
import com.valletro.android.data.AccountSettings;
import com.valletro.android.model.AccountInfo;
import com.valletro.android.model.AdConfig;
import com.valletro.android.model.LaunchNotice;
import com.valletro.android.model.ProductItem;
import com.valletro.android.model.UserPreferences;
import com.valletro.android.settings.EnterpriseSettings;

import java.util.List;

/**
 * Application state shared by all screens. The login account, loaded by the login screen at
 * every start, also tells the other screens that the app was started through that screen.
 */
public class MWinner extends Application {
    private LoginAccount loginAccount;
    private AccountSettings accountSettings;
    private EnterpriseSettings enterpriseSettings;
    private UserPreferences userPreferences;
    /**
     * When set, this supplies the user id and password that getEnterpriseSettings copies on each
     * call.
     */
    private AccountInfo account;
    private ProductItem product;
    private List enterpriseMenus;
    private LaunchNotice launchNotice;
    private AdConfig adConfig;
    private Object chartData;
    /**
     * All four flags start false.
     */
    private boolean loggedIn, changePasswordPending, newsDisabled, guestMode;
    /**
     * Starts true and stays true until setFirstLaunch changes it.
     */
    private boolean firstLaunch = true;
    private String latestVersion, networkType, proxyHost;
    /**
     * Both are 0 until their setters run.
     */
    private int proxyPort, retryCount;
    /**
     * Every one of these strings is null until its setter runs.
     */
    private String loginKey, sessionIdAndTs, delayQuote, delayTop20, delayWatchList, delayNewsHeadline,
            delayNewsContent, rtQuote, rtTop20, rtWatchList, rtNewsHeadline, rtNewsContent, index,
            stockSearch, chartUrl, enUrl, tcUrl, scUrl;

    public LoginAccount getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(LoginAccount loginAccount) {
        this.loginAccount = loginAccount;
    }

    /**
     * Never null: after a logout or a restart the account is rebuilt from the saved user id and
     * password, which a later login without credentials (TOPTRADER_LOGIN_SUCCESS) reuses.
     */
    public AccountSettings getAccountSettings() {
        // The field is null on the first call and after setAccountSettings(null), and either case
        // re-reads the preferences. Missing keys give empty strings, so a fresh load never has a
        // null user id or password.
        if (accountSettings == null) {
            SharedPreferences prefs = getSharedPreferences("MWinnerE", MODE_PRIVATE);
            accountSettings = new AccountSettings();
            accountSettings.setUserId(prefs.getString("quote_user_id", ""));
            accountSettings.setPassword(prefs.getString("quote_password", ""));
        }
        return accountSettings;
    }

    public void setAccountSettings(AccountSettings accountSettings) {
        this.accountSettings = accountSettings;
    }

    public void saveAccountSettings(AccountSettings settings) {
        accountSettings = settings;
        // settings must not be null. Only the user id and password are written, and commit writes
        // them synchronously on the calling thread.
        getSharedPreferences("MWinnerE", MODE_PRIVATE).edit().putString("quote_user_id", settings.getUserId())
                .putString("quote_password", settings.getPassword()).commit();
    }

    /**
     * The trading login takes the user id and password that the login screen saved last.
     */
    public EnterpriseSettings getEnterpriseSettings() {
        // Only the first call reads the preferences; later calls reuse and update the same object.
        if (enterpriseSettings == null) {
            SharedPreferences prefs = getSharedPreferences("MWinnerE", MODE_PRIVATE);
            enterpriseSettings = new EnterpriseSettings();
            enterpriseSettings.setClientId(prefs.getString("client_id", ""));
            // session_id defaults to null, while the other keys default to empty strings, so a
            // missing session stays null.
            enterpriseSettings.setSessionId(prefs.getString("session_id", null));
            enterpriseSettings.setProductId(prefs.getString("product_id", ""));
            enterpriseSettings.setProductCode(prefs.getString("product_code", ""));
        }
        // Runs on every call, also for the cached object, so user id and password follow the
        // current account. With no account they keep the values last copied or set.
        if (account != null) {
            enterpriseSettings.setUserId(account.getUserId());
            enterpriseSettings.setPassword(account.getPassword());
        }
        return enterpriseSettings;
    }

    public void saveEnterpriseSettings(EnterpriseSettings settings) {
        enterpriseSettings = settings;
        // Only the client id and session id are written here; product id and code, read above, are
        // not written by this method.
        getSharedPreferences("MWinnerE", MODE_PRIVATE).edit().putString("client_id", settings.getClientId())
                .putString("session_id", settings.getSessionId()).commit();
    }

    /**
     * The account number is the client id of the trading login.
     */
    public UserPreferences getUserPreferences() {
        // The object is created once and reused.
        if (userPreferences == null) {
            userPreferences = new UserPreferences();
        }
        // Reads the client id through getEnterpriseSettings on every call, which also triggers its
        // lazy load and account copy.
        userPreferences.setAccountNo(getEnterpriseSettings().getClientId());
        return userPreferences;
    }

    public AccountInfo getAccount() {
        return account;
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isChangePasswordPending() {
        return changePasswordPending;
    }

    /**
     * Takes no argument; only clearChangePasswordPending resets the flag.
     */
    public void setChangePasswordPending() {
        changePasswordPending = true;
    }

    public void clearChangePasswordPending() {
        changePasswordPending = false;
    }

    public void setProduct(ProductItem product) {
        this.product = product;
    }

    public List getEnterpriseMenus() {
        return enterpriseMenus;
    }

    public void setEnterpriseMenus(List enterpriseMenus) {
        this.enterpriseMenus = enterpriseMenus;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
    }

    public LaunchNotice getLaunchNotice() {
        return launchNotice;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public boolean isNewsDisabled() {
        return newsDisabled;
    }

    /**
     * Teletext is offered to the access levels TeletextActivity admits: 2 (demo) and 3.
     */
    public boolean isTeletextMode() {
        // Reads the field directly instead of calling getAccountSettings, so the result is false
        // until the account settings were loaded or set. Level 2 or 3 gives true, and 1 gives
        // false.
        return accountSettings != null && (accountSettings.getAccessLevel() == 2 || accountSettings.getAccessLevel() == 3);
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public Object getChartData() {
        return chartData;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public void setSessionIdAndTs(String sessionIdAndTs) {
        this.sessionIdAndTs = sessionIdAndTs;
    }

    public void setDelayQuote(String delayQuote) {
        this.delayQuote = delayQuote;
    }

    public void setDelayTop20(String delayTop20) {
        this.delayTop20 = delayTop20;
    }

    public void setDelayWatchList(String delayWatchList) {
        this.delayWatchList = delayWatchList;
    }

    public void setDelayNewsHeadline(String delayNewsHeadline) {
        this.delayNewsHeadline = delayNewsHeadline;
    }

    public void setDelayNewsContent(String delayNewsContent) {
        this.delayNewsContent = delayNewsContent;
    }

    public String getRtQuote() {
        return rtQuote;
    }

    public void setRtQuote(String rtQuote) {
        this.rtQuote = rtQuote;
    }

    public void setRtTop20(String rtTop20) {
        this.rtTop20 = rtTop20;
    }

    public void setRtWatchList(String rtWatchList) {
        this.rtWatchList = rtWatchList;
    }

    public void setRtNewsHeadline(String rtNewsHeadline) {
        this.rtNewsHeadline = rtNewsHeadline;
    }

    public void setRtNewsContent(String rtNewsContent) {
        this.rtNewsContent = rtNewsContent;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setStockSearch(String stockSearch) {
        this.stockSearch = stockSearch;
    }

    public void setChartUrl(String chartUrl) {
        this.chartUrl = chartUrl;
    }

    public void setEnUrl(String enUrl) {
        this.enUrl = enUrl;
    }

    public void setTcUrl(String tcUrl) {
        this.tcUrl = tcUrl;
    }

    public void setScUrl(String scUrl) {
        this.scUrl = scUrl;
    }
}
