/*
 * Builds the quote tab from a layout, colouring it from the theme and up/down colour mode, which
 * are read once at construction. Chart size changes flow from ChartWebView to requestQuote here,
 * which stores them as offsets and forwards them to an outer OffsetListener. bindQuote always
 * redraws, while updateQuote redraws only quotes marked updated, clears that mark and may first
 * flash the last price. Click and touch listeners set on this view are forwarded to chosen
 * children.
 */
package com.valletro.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.abci.R;
import com.valletro.android.AppConstants;
import com.valletro.android.QuoteUtils;
import com.valletro.android.data.QuoteData;
import com.valletro.android.model.AppSettings;

import java.util.List;

/**
 * The quote tab: price header, chart and five quote items. Item 6 shows the symbol searched
 * before the current one; tapping it goes back to that symbol.
 */
public final class TeletextQuoteView extends LinearLayout implements OffsetListener {
    private final AppSettings settings;
    /**
     * Theme and colour mode are captured once; later changes in settings do not recolour this view
     * until it is rebuilt.
     */
    private final int themeIndex;
    private final int colorMode;
    private OffsetListener listener;
    private boolean flashEnabled;
    /**
     * Width and height last reported by the chart, 0 until its first size change.
     */
    private int offsetX;
    private int offsetY;
    private final ToggleButton addButton;
    private final TextView lastLabel;
    private final TextView nameText;
    private final TextView inputText;
    private final TextView lastPriceText;
    private final TextView riseDropText;
    private final ImageView priceArrow;
    private final View lastGreenFlash;
    private final View lastRedFlash;
    private final ChartWebView chartView;
    /**
     * Indexes 0 to 4 hold high, low, open, previous close and average; index 5 holds the previous
     * search.
     */
    private final QuoteItemView[] quoteItems = new QuoteItemView[6];

    public TeletextQuoteView(Context context, AppSettings settings, int chartStyle,
            int chartPeriod) {
        super(context);
        this.settings = settings;
        themeIndex = settings.getThemeIndex();
        colorMode = settings.getUpDownColor();
        LayoutInflater.from(context).inflate(R.layout.teletext_quote, this);
        addButton = (ToggleButton) findViewById(R.id.button_add);
        lastLabel = (TextView) findViewById(R.id.text_view_last_label);
        nameText = (TextView) findViewById(R.id.text_view_name);
        inputText = (TextView) findViewById(R.id.text_view_input);
        lastPriceText = (TextView) findViewById(R.id.text_view_last_price);
        riseDropText = (TextView) findViewById(R.id.text_view_rise_drop);
        priceArrow = (ImageView) findViewById(R.id.image_view_price_arrow);
        lastGreenFlash = findViewById(R.id.view_last_data_flash_green);
        lastRedFlash = findViewById(R.id.view_last_data_flash_red);
        chartView = (ChartWebView) findViewById(R.id.web_view_chart);
        // themeIndex must be a valid index into CHART_BG_COLORS, or this throws.
        chartView.setBackgroundColor(getResources().getColor(
                AppConstants.CHART_BG_COLORS[themeIndex]));
        chartView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The chart reports its size here first, so the offsets are stored before the outer
        // listener hears of them.
        chartView.setOffsetListener(this);

        // Parallel to labelIds: item i gets label i, so the two arrays must stay the same length
        // and order.
        int[] itemIds = { R.id.quote_item_101, R.id.quote_item_102, R.id.quote_item_103,
                R.id.quote_item_104, R.id.quote_item_105, R.id.quote_item_6 };
        int[] labelIds = { R.string.high, R.string.low, R.string.open, R.string.prev_cls,
                R.string.avg_price, R.string.home_menu_hk_lastest_search };
        int itemColor = getResources().getColor(AppConstants.QUOTE_ITEM_COLORS[themeIndex]);
        for (int i = 0; i < itemIds.length; i++) {
            quoteItems[i] = (QuoteItemView) findViewById(itemIds[i]);
            quoteItems[i].setLabel(context.getString(labelIds[i]));
            quoteItems[i].setLabelColor(itemColor);
            quoteItems[i].setValueColor(itemColor);
        }
    }

    public void setFlashEnabled(boolean enabled) {
        flashEnabled = enabled;
    }

    public void setListener(OffsetListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestQuote(int offsetX, int offsetY) {
        // Stored before forwarding, so getOffsetX and getOffsetY already answer with the new size
        // inside the listener's call.
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (listener != null) {
            listener.requestQuote(offsetX, offsetY);
        }
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void loadChartUrl(String url) {
        // Wraps the image in a zero-margin page so it sits flush in the chart view.
        String html = "<html><body style=\"margin:0px 0px 0px 0px;\" "
                + "bgcolor=\"#ffffff\"><img src=\"" + url + "\"/></body></html>";
        chartView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /**
     * A checked add button is also disabled.
     */
    public void setAddChecked(boolean checked) {
        // Checking also disables the button, so an already-added symbol cannot be tapped again;
        // unchecking re-enables it.
        addButton.setChecked(checked);
        addButton.setEnabled(!checked);
    }

    /**
     * @return the symbol searched before the current one, or null
     */
    public String getSelectedSymbol() {
        // The list is newest first, so index 0 is the current symbol and index 1 the one before
        // it; for [5, 11, 2] this gives "11".
        List symbols = settings.getLatestSymbols();
        // Concatenating with "" turns the Integer into text; fewer than two entries gives null.
        return symbols.size() > 1 ? "" + symbols.get(1) : null;
    }

    /**
     * Shows the quote whatever its updated flag; the flag is left as it is.
     */
    public void bindQuote(QuoteData quote) {
        lastLabel.setText(getContext().getString(R.string.last) + "(" + quote.getLastTime() + ")");
        nameText.setText(quote.getName());
        inputText.setText(quote.getSymbol() + ".HK");
        lastPriceText.setText(quote.getLastPrice());
        String percent = quote.getChangePercent();
        // An empty percent becomes "N/A" without "%", while "1.5" becomes "1.5%".
        percent = percent.equals("") ? "N/A" : percent + "%";
        // The sign is repeated before both parts, for example "+0.20(+1.5%)".
        riseDropText.setText(quote.getChangeSign() + quote.getChange() + "("
                + quote.getChangeSign() + percent + ")");
        float change = quote.getChangeValue().floatValue();
        // Rise and drop colours depend on both theme and colour mode; an unchanged price uses the
        // theme only.
        int color = change > 0 ? AppConstants.RISE_COLORS[themeIndex][colorMode]
                : change < 0 ? AppConstants.DROP_COLORS[themeIndex][colorMode]
                : AppConstants.UNCHANGED_COLORS[themeIndex];
        lastPriceText.setTextColor(getResources().getColor(color));
        riseDropText.setTextColor(getResources().getColor(color));
        // Resource 0 clears the arrow when the price is unchanged.
        priceArrow.setImageResource(change > 0 ? AppConstants.UP_ARROW_ICONS[colorMode]
                : change < 0 ? AppConstants.DOWN_ARROW_ICONS[colorMode] : 0);
        quoteItems[0].setValue(quote.getHigh());
        quoteItems[1].setValue(quote.getLow());
        quoteItems[2].setValue(quote.getOpen());
        quoteItems[3].setValue(quote.getPreviousClose());
        quoteItems[4].setValue(quote.getAveragePrice());
        String previous = getSelectedSymbol();
        // An empty value when there is no earlier search.
        quoteItems[5].setValue(previous == null ? "" : previous + ".HK");
    }

    /**
     * Shows the quote only when it is marked updated, and clears the mark. With flashing on, a
     * rise or fall of the last price flashes (colours swapped in up/down colour mode 1).
     */
    public void updateQuote(QuoteData quote) {
        // A null or unmarked quote leaves the display as it is.
        if (quote != null && quote.isUpdated()) {
            // Clearing first means a repeat call with the same object does not redraw or flash
            // again.
            quote.clearUpdated();
            if (flashEnabled) {
                // Must run before bindQuote overwrites lastPriceText, since the old text on screen
                // is the baseline.
                int change = QuoteUtils.compareWithText(lastPriceText, quote.getLastPrice());
                if (colorMode == 1) {
                    // In colour mode 1 the sign is flipped, so the other flash view is used.
                    change = -change;
                }
                if (change != 0) {
                    View on = change > 0 ? lastGreenFlash : lastRedFlash;
                    (change > 0 ? lastRedFlash : lastGreenFlash).setVisibility(View.INVISIBLE);
                    on.setVisibility(View.VISIBLE);
                    AnimationDrawable animation = (AnimationDrawable) on.getBackground();
                    // Stopping before starting restarts the animation from its first frame even if
                    // it is still running.
                    animation.stop();
                    animation.start();
                }
            }
            bindQuote(quote);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The layout itself gets no click listener; only these children do, and the listener tells
        // them apart by view.
        inputText.setOnClickListener(l);
        addButton.setOnClickListener(l);
        findViewById(R.id.button_refresh).setOnClickListener(l);
        findViewById(R.id.button_news).setOnClickListener(l);
        findViewById(R.id.button_info).setOnClickListener(l);
        // Tapping the previous-search item reaches the same listener as the buttons.
        quoteItems[5].setOnClickListener(l);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // Only the chart receives touches; the rest of the view keeps its own handling.
        chartView.setOnTouchListener(l);
    }
}
