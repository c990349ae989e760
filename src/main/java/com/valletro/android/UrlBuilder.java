/*
 * Builds the request paths and queries for the data server: fixed paths for static data, then
 * login, activation, push settings, portfolio, chart and registration requests. String arguments
 * go through enc, and numbers are appended as digits, with booleans sent as 1 or 0. Portfolio
 * requests share one path-and-query prefix built by portfolio.
 */
package com.valletro.android;

import android.content.Context;

import com.valletro.abci.R;
import com.valletro.android.data.AccountSettings;
import com.valletro.dzh.MWinner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

/**
 * Data URLs are paths relative to R.string.server_url, which QuoteUtils.download resolves; URLs
 * that a view or the browser opens are made absolute here.
 */
public final class UrlBuilder {

    public static String getVersionUrl() {
        return "datalink/version";
    }

    public static String getDataLinkUrl() {
        return "datalink/links";
    }

    public static String getBrokerUrl() {
        return "static/spreadtable";
    }

    public static String getSymbolListUrl() {
        return "static/specialspread";
    }

    public static String getProductListUrl(int language) {
        return "static/products?lang=" + language;
    }

    public static String buildLoginUrl(String userId, String password) {
        return "login?uid=" + enc(userId) + "&pwd=" + enc(password);
    }

    public static String buildActivationUrl(String userId, String password, String email, int language) {
        return "activate?uid=" + enc(userId) + "&pwd=" + enc(password) + "&email=" + enc(email) + "&lang=" + language;
    }

    public static String buildSettingsRequest(String registrationId, String deviceId, int language, int quoteMode, int chartMode, int topListMode, int alertMode, int quotaType) {
        return "push/settings?reg=" + enc(registrationId) + "&dev=" + enc(deviceId) + "&lang=" + language + "&quote=" + quoteMode
                + "&chart=" + chartMode + "&top=" + topListMode + "&alert=" + alertMode + "&quota=" + quotaType;
    }

    public static String buildPortfolioUrl(String accountId, String portfolioId, int language, int page, boolean realTime) {
        // rt is 1 for real-time data and 0 otherwise, and page follows the shared portfolio
        // prefix.
        return portfolio("details", accountId, portfolioId, language) + "&page=" + page + "&rt=" + (realTime ? 1 : 0);
    }

    public static String buildPortfolioPageUrl(String accountId, String portfolioId, int language, int page) {
        return portfolio("page", accountId, portfolioId, language) + "&page=" + page;
    }

    public static String buildAllocationUrl(Context c, String accountId, String portfolioId, int language, int theme) {
        // The server URL is joined by plain string concatenation, not URL resolution, so the
        // relative path is appended as it stands.
        return c.getString(R.string.server_url) + portfolio("allocation", accountId, portfolioId, language) + "&theme=" + theme;
    }

    public static String buildDeleteStockUrl(AccountSettings account, String portfolioId, String symbol, String quantity) {
        // A null account sends an empty acct value rather than failing.
        return "portfolio/delete?acct=" + enc(account == null ? null : account.getAccountId()) + "&pid=" + enc(portfolioId)
                + "&sym=" + enc(symbol) + "&qty=" + enc(quantity);
    }

    public static String buildChartUrl(MWinner app, String symbol, boolean realTime, int language, int chartType, int width, int height) {
        return app.getString(R.string.server_url) + "chart?sym=" + enc(symbol) + "&rt=" + (realTime ? 1 : 0) + "&lang=" + language
                + "&type=" + chartType + "&w=" + width + "&h=" + height;
    }

    public static String getRegistrationUrl(Context c, int language) {
        return c.getString(R.string.server_url) + "register?lang=" + language;
    }

    // Command "6" is served from the saved portfolio, without a download.
    public static List loadLocalList(MWinner app) {
        // new Vector copies the saved portfolio's elements, so changing the returned list leaves
        // the loaded settings untouched.
        return new Vector(AppStorage.loadAppSettings(app).getPortfolio());
    }

    private static String portfolio(String name, String accountId, String portfolioId, int language) {
        // Example: name "page", account "A 1", portfolio "p" and language 2 give
        // "portfolio/page?acct=A+1&pid=p&lang=2".
        return "portfolio/" + name + "?acct=" + enc(accountId) + "&pid=" + enc(portfolioId) + "&lang=" + language;
    }

    private static String enc(String s) {
        try {
            // Null becomes an empty value, and spaces encode as "+" as in form encoding.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
