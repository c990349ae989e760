package com.valletro.android;

import com.valletro.abci.R;

import java.util.Arrays;

/**
 * Arrays indexed by theme (0 dark, 1 light) or by up/down colour (0 green rises, 1 red rises).
 */
public final class AppConstants {

    public static final int[] QUOTE_ITEM_COLORS = { R.color.item_dark_theme, R.color.item_light_theme };

    public static final int[] UNCHANGED_COLORS = { R.color.text_dark_theme, R.color.text_light_theme };

    public static final int[] CHART_BG_COLORS = { R.color.bg_dark_theme, R.color.bg_light_theme };

    public static final int[] SPREAD_BROKER_BACKGROUNDS = { R.color.spread_dark_theme, R.color.spread_light_theme };

    public static final int[] BID_TEXT_COLORS = { R.color.price_green, R.color.price_red };

    public static final int[] ASK_TEXT_COLORS = { R.color.price_red, R.color.price_green };

    // [theme][up/down colour]
    public static final int[][] RISE_COLORS = { BID_TEXT_COLORS, BID_TEXT_COLORS };

    public static final int[][] DROP_COLORS = { ASK_TEXT_COLORS, ASK_TEXT_COLORS };

    public static final int[] UP_ARROW_ICONS = { R.drawable.arrow_up_green, R.drawable.arrow_up_red };

    public static final int[] DOWN_ARROW_ICONS = { R.drawable.arrow_down_red, R.drawable.arrow_down_green };

    // One title per page of the teletext demo
    public static final int[] DEMO_PAGE_TITLES = { R.string.page_title_teletext_bid_ask, R.string.page_title_teletext_dual_quote,
            R.string.page_title_teletext_teletext, R.string.page_title_teletext_brokers };

    // Default indicator parameters per chart row, ";"-joined; null is an empty row.
    public static final String[] DEFAULT_MAIN_CHART_TYPES = { "10;20;50", "10;20;50", "20;2", "0.02;0.2", null, null };

    public static final String[] DEFAULT_SUB_CHART_TYPES = { "14", "12;26;9", "14;3;3", "14", "12", "14", "20", "10", null, null, null,
            null, null, null };

    // Per language, relative to R.string.server_url
    public static final String[] moreUrls = { "more/en.html", "more/tc.html", "more/sc.html" };

    // News sources: 0 Chinese, 1 English
    public static final String[] sourceIds = { "chi", "eng" };

    public static final int[] promptIds = new int[48];

    static {
        Arrays.fill(promptIds, R.string.home_menu_my_portfolio);
    }
}
