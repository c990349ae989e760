/*
 * Holds fixed app-wide values: per-theme home menu icons, language codes, the page number that
 * means home, and a shared money format. Every icon array is built by both, so the dark and light
 * slots hold the same drawable and theme index 0 or 1 picks the same icon.
 */
package com.valletro.android;

import com.valletro.abci.R;

import java.text.DecimalFormat;

public final class Constants {

    // Home menu icons by theme (dark, light)
    public static final int[] ICON_TELETEXT = both(R.drawable.ic_teletext);
    public static final int[] ICON_HK_QUOTE = both(R.drawable.ic_hk_quote);
    public static final int[] ICON_STOCK_CHART = both(R.drawable.ic_stock_chart);
    public static final int[] ICON_LATEST_SEARCH = both(R.drawable.ic_latest_search);
    public static final int[] ICON_MY_PORTFOLIO = both(R.drawable.ic_my_portfolio);
    public static final int[] ICON_HK_TOP_20 = both(R.drawable.ic_hk_top_20);
    public static final int[] ICON_INDEX_CONSTITUENTS = both(R.drawable.ic_index_constituents);
    public static final int[] ICON_INDUSTRY_CONSTITUENTS = both(R.drawable.ic_industry_constituents);
    public static final int[] ICON_ETFS = both(R.drawable.ic_etfs);
    public static final int[] ICON_A_PLUS_H = both(R.drawable.ic_a_plus_h);
    public static final int[] ICON_FOREX = both(R.drawable.ic_forex);
    public static final int[] ICON_STOCKS_FINDER = both(R.drawable.ic_stocks_finder);
    public static final int[] ICON_INDICES = both(R.drawable.ic_indices);
    public static final int[] ICON_NEWS = both(R.drawable.ic_news);
    public static final int[] ICON_DIVIDEND_HISTORY = both(R.drawable.ic_dividend_history);
    public static final int[] ICON_BASIC_FUNDAMENTALS = both(R.drawable.ic_basic_fundamentals);
    public static final int[] ICON_WEEK_HIGH_LOW = both(R.drawable.ic_week_high_low);
    public static final int[] ICON_INDUSTRY_TOP_10 = both(R.drawable.ic_industry_top_10);
    public static final int[] ICON_LANGUAGE = both(R.drawable.ic_language);
    public static final int[] ICON_DISCLAIMER = both(R.drawable.ic_disclaimer);

    // By language: 0 English, 1 traditional Chinese, 2 simplified Chinese
    public static final String[] LANGUAGE_CODES = { "en", "tc", "sc" };

    /**
     * QuoteUtils.openPage compares its pageId against this value.
     */
    public static final int PAGE_AFTER_LOGIN = 9;

    /**
     * Grouping with two fixed decimals: 1234.5 formats as "1,234.50" and 0.5 as "0.50". One
     * instance is shared by every caller.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#,##0.00");

    /**
     * Returns a new two-slot array on each call, so each icon constant owns its array and changing
     * one leaves the others intact.
     */
    private static int[] both(int id) {
        return new int[] { id, id };
    }
}
