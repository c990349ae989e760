/*
 * Static helpers used across screens: starting activities and pages, switching the locale,
 * building alert dialogs, HTTP downloads through the login proxy, Base64 handling, device and
 * locale queries, and price comparison and amount formatting. download is the one network path;
 * downloadText and MarketFeed's polling build on it. The helpers keep no state of their own.
 */
package com.valletro.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.MWinner;
import com.valletro.enterprise.EnterpriseLoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.UUID;

public final class QuoteUtils {

    public static void openActivity(Activity a, Class<?> cls, boolean alwaysNew) {
        openActivity(a, cls, alwaysNew, null);
    }

    // false reuses an instance already in the back stack
    public static void openActivity(Activity a, Class<?> cls, boolean alwaysNew, Bundle b) {
        Intent intent = new Intent(a, cls);
        if (!alwaysNew) {
            // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing instance and
            // hands the intent to that instance instead of creating a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (b != null) {
            intent.putExtra("bundle", b);
        }
        a.startActivity(intent);
    }

    // Page 9 (PAGE_AFTER_LOGIN) is home; every other page is the login screen, which gets
    // main_menu only for 101.
    public static void openPage(Activity a, int pageId) {
        Intent intent = new Intent(a, pageId == Constants.PAGE_AFTER_LOGIN ? HomeActivity.class : EnterpriseLoginActivity.class);
        if (pageId == 101) {
            Bundle b = new Bundle();
            b.putInt("main_menu", pageId);
            intent.putExtra("bundle", b);
        }
        // CLEAR_TOP alone finishes the activities above an existing instance of the target, and
        // that instance is then recreated with this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        a.startActivity(intent);
    }

    public static void openPage(Activity a, int pageId, boolean keepCaller) {
        openPage(a, pageId);
        if (!keepCaller) {
            a.finish();
        }
    }

    public static void setPendingPage(Context c, int pageId) {
    }

    public static void applyLanguage(Context c, int language) {
        Resources res = c.getResources();
        Configuration conf = res.getConfiguration();
        // 0 gives English, 1 traditional Chinese, and any other value simplified Chinese. The
        // change applies to this context's resources.
        conf.locale = language == 0 ? Locale.ENGLISH : language == 1 ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static AlertDialog createDialog(Context c, String title, String message, String button) {
        return createDialog(c, title, message, button, null);
    }

    public static AlertDialog createDialog(Context c, String message, String button, DialogInterface.OnClickListener l) {
        return createDialog(c, null, message, button, l);
    }

    public static AlertDialog createDialog(Context c, String title, String message, String button, DialogInterface.OnClickListener l) {
        // A null listener leaves the button only dismissing the dialog, and a null title shows no
        // title.
        return new AlertDialog.Builder(c).setTitle(title).setMessage(message).setPositiveButton(button, l).create();
    }

    public static void hideSoftKeyboard(Activity a, View v) {
        ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // HTTP GET through the proxy chosen at login; a URL without a scheme is taken relative to
    // R.string.server_url.
    public static byte[] download(MWinner app, String url) throws IOException {
        URL u = new URL(new URL(app.getString(R.string.server_url)), url);
        String host = app.getProxyHost();
        // A null or empty proxy host means a direct connection; otherwise the app's proxy port is
        // paired with the host.
        Proxy proxy = host == null || host.length() == 0 ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, app.getProxyPort()));
        HttpURLConnection conn = (HttpURLConnection) u.openConnection(proxy);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        try {
            // Any status from 400 up becomes an IOException carrying the code and URL. The finally
            // block disconnects on that path too.
            if (conn.getResponseCode() >= 400) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + u);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4 KB at a time until the end of the stream, so the whole body is held in
            // memory.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        }
        finally {
            conn.disconnect();
        }
    }

    public static String downloadText(MWinner app, String url) throws IOException {
        // The bytes are decoded as UTF-8 whatever charset the server declares.
        return new String(download(app, url), "UTF-8");
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    // URL-safe Base64 of the UTF-8 bytes; the data server decodes it the same way.
    public static String encodePassword(String plain) {
        return Base64.encodeToString(plain.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String getNetworkType(Context app) {
        NetworkInfo info = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one without a type name, gives "none". Otherwise the type name is
        // lower-cased, so "WIFI" becomes "wifi".
        return info == null || info.getTypeName() == null ? "none" : info.getTypeName().toLowerCase(Locale.US);
    }

    public static String getDeviceId() {
        // A name-based UUID that depends only on the build fingerprint and model, so repeated
        // calls on one system build give the same value.
        return UUID.nameUUIDFromBytes((Build.FINGERPRINT + Build.MODEL).getBytes()).toString();
    }

    public static int getDefaultLanguage() {
        Locale l = Locale.getDefault();
        if (!l.getLanguage().equals("zh")) {
            return 0;
        }
        // A Chinese locale counts as simplified (2) for China, Singapore or Hans script and as
        // traditional (1) otherwise, so zh-HK gives 1. Any other language gives English (0).
        return l.getCountry().equals("CN") || l.getCountry().equals("SG") || l.getScript().equals("Hans") ? 2 : 1;
    }

    public static int getDefaultMarket() {
        return 0;
    }

    public static String buildPagePrefix(Context app, int language, boolean a, boolean b, boolean c) {
        // Language 1 gives "tc/". A language outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return Constants.LANGUAGE_CODES[language] + "/";
    }

    public static void resetPageState() {
    }

    public static void recordSymbol(Context c, String symbol) {
    }

    public static String formatSymbol(String symbol, String pattern) {
        // The symbol is parsed as a whole number, so " 5" with the pattern "00000" gives "00005".
        // Non-digits throw NumberFormatException.
        return new DecimalFormat(pattern).format(Long.parseLong(symbol.trim()));
    }

    // The sign of (newValue - shown value); 0 also when either side is not a number.
    public static int compareWithText(TextView shown, String newValue) {
        return comparePrices(newValue, shown.getText().toString());
    }

    public static int comparePrices(String first, String second) {
        double a = parse(first);
        double b = parse(second);
        // Commas are stripped before parsing, so "1,234.5" compared with "1234" gives 1.
        return Double.isNaN(a) || Double.isNaN(b) ? 0 : Double.compare(a, b);
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        }
        catch (Exception e) {
            // Null or non-numeric input becomes NaN, which comparePrices reports as 0.
            return Double.NaN;
        }
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    // Amounts from a thousand up are scaled to K/M/B and formatted with the pattern, capped at
    // the given decimals; smaller amounts are shown whole.
    public static String formatAmount(int decimals, double value, String pattern, Context c) {
        double abs = Math.abs(value);
        // The scale is picked from the absolute value, so -2500 counts as thousands and keeps its
        // sign.
        double scale = abs >= 1e9 ? 1e9 : abs >= 1e6 ? 1e6 : abs >= 1e3 ? 1e3 : 1;
        // Under a thousand, the value is rounded to a whole number with no unit, so 999.6 prints
        // as "1000".
        if (scale == 1) {
            return new DecimalFormat("0").format(value);
        }
        DecimalFormat f = new DecimalFormat(pattern);
        f.setMaximumFractionDigits(decimals);
        // Example: decimals 2, value 1234567 and pattern "0.00" give 1.23 followed by the million
        // unit string.
        return f.format(value / scale) + c.getString(scale == 1e9 ? R.string.unit_billion : scale == 1e6 ? R.string.unit_million : R.string.unit_thousand);
    }
}
