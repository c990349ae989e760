/*
 * Hosts the teletext-style quote screens behind a five-tab bar: quote, bid/ask, dual quote,
 * teletext and brokers. Each tab's view is built once on first use and then swapped into a single
 * frame container. A MarketFeed created in onResume and closed in onPause streams data; when a
 * symbol is picked in the input dialog or a quote row, the feed subscriptions move from the
 * previous symbol to the new one, and the choice is saved to shared preferences. Feed callbacks
 * append records to lists guarded by a shared lock, and every button reports back through onClick.
 * Demo-level accounts see live content only on the quote tab; every other tab shows a paged demo
 * view.
 */
package com.valletro.dzh;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valletro.abci.R;
import com.valletro.android.EnterpriseConfig;
import com.valletro.android.AppConstants;
import com.valletro.android.AppStorage;
import com.valletro.android.MarketFeed;
import com.valletro.android.MarketFeedListener;
import com.valletro.android.QuoteUtils;
import com.valletro.android.UrlBuilder;
import com.valletro.android.model.AppSettings;
import com.valletro.android.data.AccountSettings;
import com.valletro.android.data.BrokerListData;
import com.valletro.android.data.DepthData;
import com.valletro.android.data.QuoteData;
import com.valletro.android.data.TradeRecordData;
import com.valletro.android.view.DualQuoteView;
import com.valletro.android.view.OffsetListener;
import com.valletro.android.view.SymbolSelectListener;
import com.valletro.android.view.TabSelectListener;
import com.valletro.android.view.TeletextBidAskView;
import com.valletro.android.view.TeletextBrokersView;
import com.valletro.android.view.TeletextDemoView;
import com.valletro.android.view.TeletextInputDialog;
import com.valletro.android.view.TeletextQuoteView;
import com.valletro.android.view.TeletextTabBar;
import com.valletro.android.view.TeletextView;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Implements the feed, symbol-pick, tab and chart-offset callbacks itself, so the tab views, the
 * tab bar and the input dialog all report straight back to this activity.
 */
public class TeletextActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MarketFeedListener, SymbolSelectListener, TabSelectListener, OffsetListener {

    /**
     * Account settings taken from the application in onCreate. Its access level gates the screen:
     * onCreate finishes the activity for a null value or a level outside 2 to 3, and level 2
     * limits live content to tab 0.
     */
    AccountSettings subscription;
    TeletextTabBar tabBar;
    ToggleButton drawerToggle;
    TeletextQuoteView quoteView;
    TeletextBidAskView bidAskView;
    DualQuoteView dualQuoteView;
    TeletextView teletextView;
    TeletextBrokersView brokersView;
    private TeletextDemoView demoView;
    /**
     * Created in onResume and set to null in onPause and onDataReleased. Subscription calls made
     * through it assume the activity is resumed and the feed has not been released since.
     */
    MarketFeed marketFeed;
    int lastSymbolId = Integer.MIN_VALUE;
    /**
     * Main symbol held as decimal digits. It is parsed with Integer.parseInt for portfolio checks
     * and trade bundles, and passed through formatSymbol with a "000000" pattern for feed keys. It
     * starts as "1" until onCreate takes the intent extra or the latest search.
     */
    String currentSymbol = "1";
    /**
     * Second symbol shown on the dual-quote tab. onCreate replaces this start value with the saved
     * dual-quote setting.
     */
    private String dualSymbol = "388";
    /**
     * The symbol that was current before the last pick in onSymbolSelected. It is kept so the old
     * feed subscriptions can be dropped after the new ones are made.
     */
    String previousSymbol = "1";
    QuoteData symbolData, dualSymbolData;
    DepthData bidDepth, askDepth, dualBidDepth, dualAskDepth;
    TradeRecordData trades, dualTrades;
    BrokerListData bidBrokerInfo, askBrokerInfo;
    /**
     * -1 means no tab is shown yet. Because selectTab ignores a request for the tab already shown,
     * this start value makes sure the first call from onCreate builds a view.
     */
    int tabIndex = -1;
    Handler drawerHandler = new Handler();
    Runnable drawerRunnable = new TeletextDrawerRunnable(this);
    /**
     * Queues filled by onQuoteDataLoaded, one entry per feed batch. They are only appended while
     * dataLock is held, so reading or draining them needs the same lock to avoid interleaving with
     * a feed callback.
     */
    List quoteList = new Vector();
    List bidDepthList = new Vector();
    List askDepthList = new Vector();
    List tradeList = new Vector();
    List bidBrokerList = new Vector();
    List askBrokerList = new Vector();
    List dualQuoteList = new Vector();
    List dualBidDepthList = new Vector();
    List dualAskDepthList = new Vector();
    List dualTradeList = new Vector();
    /**
     * Guards every queue list below it as one unit, so each batch's main and dual entries land
     * together.
     */
    final Object dataLock = new Object();
    Handler brokerHandler = new Handler();
    Runnable brokerRunnable = new TeletextBrokerRunnable(this);
    private Handler refreshHandler = new Handler();
    private Runnable refreshRunnable = new TeletextRefreshRunnable(this);
    private Handler releaseHandler = new Handler();
    private Runnable releaseRunnable = new TeletextReleaseRunnable(this);
    /**
     * Broker information loaded in onCreate. It is handed once to the teletext and brokers views,
     * which use it when broker names are turned on.
     */
    HashMap translations;
    /**
     * Registered for the UPDATE_BROKER action in onResume and unregistered in onPause, so it only
     * receives while the screen is in the foreground.
     */
    private BroadcastReceiver brokerUpdateReceiver = new TeletextBrokerReceiver(this);
    private FrameLayout contentContainer;
    /**
     * Last chart size passed to requestQuote. Both stay 0 until a view reports a size, and the
     * refresh button does nothing until then.
     */
    private int viewWidth;
    private int viewHeight;
    private TeletextInputDialog inputDialog;
    /**
     * Set by input buttons: true for views tagged with Integer 1, false otherwise. It decides
     * whether the next symbol from the dialog replaces the dual symbol or the main one.
     */
    private boolean dualInputMode = false;

    @Override
    public final void scheduleRefresh() {
        // Removing any pending run first means a burst of refresh requests collapses into one
        // queued run rather than one per call.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.post(refreshRunnable);
    }

    /**
     * Rebuilds the chart URL for the current symbol at the given size and loads it into the chart
     * of tab 0 or tab 1. On the other tabs there is no chart, so the size is only stored.
     */
    @Override
    public final void requestQuote(int offsetX, int offsetY) {
        // The size is stored even when no chart is loaded, so the refresh button can later reload
        // the chart at the same size.
        viewWidth = offsetX;
        viewHeight = offsetY;
        switch (tabIndex) {
            case 0:
                quoteView.loadChartUrl(UrlBuilder.buildChartUrl((MWinner) super.getApplication(), currentSymbol, true, settings.getLanguage(), settings.getChartType(), offsetX, offsetY));
                return;
            case 1:
                bidAskView.loadChartUrl(UrlBuilder.buildChartUrl((MWinner) super.getApplication(), currentSymbol, true, settings.getLanguage(), settings.getChartType(), offsetX, offsetY));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBrokerData(String symbol, List brokers) {
    }

    @Override
    public final void onDataReceived(HashMap map) {
    }

    /**
     * Takes one batch of feed maps keyed by the padded symbol and queues the records for the main
     * symbol and, if it is present, the dual symbol. Nothing at all is queued when the batch lacks
     * a quote for the main symbol, even if the dual symbol is in it. Depth, trade and broker
     * lookups may return null; the nulls are still added, so each list stays index-aligned with
     * quoteList.
     */
    @Override
    public final void onQuoteDataLoaded(HashMap quotes, HashMap bidDepths, HashMap askDepths, HashMap trades, HashMap bidBrokers, HashMap askBrokers) {
        String symbol = QuoteUtils.formatSymbol(currentSymbol, "000000");
        QuoteData quote = (QuoteData) quotes.get(symbol);
        if (quote != null) {
            synchronized (dataLock) {
                quoteList.add(quote);
                bidDepthList.add(bidDepths.get(symbol));
                askDepthList.add(askDepths.get(symbol));
                tradeList.add(trades.get(symbol));
                bidBrokerList.add(bidBrokers.get(symbol));
                askBrokerList.add(askBrokers.get(symbol));
                // Dual entries skip the broker lists. That keeps the dual lists aligned with
                // dualQuoteList, but not with the main broker lists.
                symbol = QuoteUtils.formatSymbol(dualSymbol, "000000");
                QuoteData dualQuote = (QuoteData) quotes.get(symbol);
                if (dualQuote != null) {
                    dualQuoteList.add(dualQuote);
                    dualBidDepthList.add(bidDepths.get(symbol));
                    dualAskDepthList.add(askDepths.get(symbol));
                    dualTradeList.add(trades.get(symbol));
                }
            }
        }
    }

    @Override
    public final boolean onSymbolSelected(int symbol) {
        if (this.dualInputMode) {
            // In dual mode, previousSymbol receives the old dual symbol rather than the old main
            // symbol.
            previousSymbol = dualSymbol;
            settings.setDualQuoteSymbol(symbol);
            SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
            editor.putInt("latest_dual_quote", settings.getDualQuoteSymbol());
            editor.commit();
            dualSymbol = "" + symbol;
            if (!dualSymbol.equals(previousSymbol)) {
                dualQuoteView.setAddChecked(1, settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(dualSymbol))));
                // The new symbol is subscribed before the old one is dropped. The old dual symbol
                // keeps its feed when it equals the main symbol, which still needs it. Example:
                // main 1, dual 388, pick 5 gives subscribe 5 and unsubscribe 388. With main 388
                // instead, 388 stays subscribed.
                marketFeed.subscribeQuote(QuoteUtils.formatSymbol(dualSymbol, "000000"));
                marketFeed.subscribeDepth(QuoteUtils.formatSymbol(dualSymbol, "000000"));
                if (!previousSymbol.equals(currentSymbol)) {
                    marketFeed.unsubscribeDepth(QuoteUtils.formatSymbol(previousSymbol, "000000"));
                    marketFeed.unsubscribeQuote(QuoteUtils.formatSymbol(previousSymbol, "000000"));
                }
            }

        } else {
            // The main-slot feed set follows the tab: tab 0 takes quotes only, tabs 1 and 2 add
            // depth, and tabs 3 and 4 also add brokers. Each case unsubscribes the old symbol from
            // the same feeds it subscribes.
            previousSymbol = currentSymbol;
            settings.setLatestSymbol(symbol);
            // The pick is saved as the latest search before anything else changes, so the next
            // launch of onCreate starts from it.
            AppStorage.saveLatestSearch(this, settings);
            currentSymbol = "" + symbol;
            QuoteUtils.recordSymbol(this, currentSymbol);
            if (!currentSymbol.equals(previousSymbol)) {
                switch (tabIndex) {
                    case 0:
                        quoteView.setAddChecked(settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(currentSymbol))));
                        // The chart reloads at the view's own offsets. This also refreshes
                        // viewWidth and viewHeight for the refresh button.
                        requestQuote(quoteView.getOffsetX(), quoteView.getOffsetY());
                        marketFeed.subscribeQuote(QuoteUtils.formatSymbol(currentSymbol, "000000"));
                        marketFeed.unsubscribeQuote(QuoteUtils.formatSymbol(previousSymbol, "000000"));
                        break;
                    case 1:
                        this.bidAskView.setAddChecked(this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        this.requestQuote(this.bidAskView.getOffsetX(), this.bidAskView.getOffsetY());
                        this.marketFeed.subscribeQuote(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.subscribeDepth(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.unsubscribeDepth(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                        this.marketFeed.unsubscribeQuote(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                        break;
                    case 2:
                        this.dualQuoteView.setAddChecked(0, this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        this.marketFeed.subscribeQuote(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.subscribeDepth(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        // The old main symbol keeps its feeds when it is also the dual symbol
                        // still shown on this tab.
                        if (!this.previousSymbol.equals(this.dualSymbol)) {
                            this.marketFeed.unsubscribeDepth(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                            this.marketFeed.unsubscribeQuote(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                            break;
                        }
                        break;
                    case 3:
                        this.teletextView.setAddButtonChecked(this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        this.marketFeed.subscribeQuote(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.subscribeDepth(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.subscribeBrokers(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.unsubscribeBrokers(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                        this.marketFeed.unsubscribeDepth(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                        this.marketFeed.unsubscribeQuote(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                        break;
                    case 4:
                        this.brokersView.setAddChecked(this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        this.marketFeed.subscribeQuote(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.subscribeDepth(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.subscribeBrokers(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                        this.marketFeed.unsubscribeBrokers(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                        this.marketFeed.unsubscribeDepth(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                        this.marketFeed.unsubscribeQuote(QuoteUtils.formatSymbol(this.previousSymbol, "000000"));
                }
            }
        }
        return true;
    }

    @Override
    public final void selectTab(int tabIndex) {
        if (tabIndex != this.tabIndex) {
            // Demo access only shows the demo pages beyond the quote tab
            if (this.subscription.getAccessLevel() == 2 && tabIndex != 0) {
                // For demo-level accounts, one demo view is shared by every tab except 0. The tab
                // index is updated here, but it is not saved and no page is tracked.
                contentContainer.removeAllViews();
                if (demoView == null) {
                    demoView = new TeletextDemoView(this);
                    demoView.setOnClickListener(this);
                }
                contentContainer.addView(demoView);
                this.tabIndex = tabIndex;

            } else {
                // Overwritten in every case; it ends up as the suffix of the tracked page address.
                String trackString = "teletextquote";
                switch (tabIndex) {
                    case 0:
                        contentContainer.removeAllViews();
                        if (quoteView == null) {
                            quoteView = new TeletextQuoteView(this, settings, settings.getQuoteChartStyle(), settings.getQuoteChartPeriod());
                            // Values only flash on change when the data update mode is 1. The same
                            // rule is applied to each tab's view.
                            quoteView.setFlashEnabled(settings.getDataUpdateMode() == 1);
                            quoteView.setListener(this);
                            quoteView.setOnTouchListener(this);
                            quoteView.setOnClickListener(this);
                        } else {
                            // A reused view reloads its chart for the current symbol, because the
                            // symbol may have changed while another tab was shown. A newly built
                            // view has no offsets yet; it gets this activity as its listener
                            // instead.
                            quoteView.loadChartUrl(UrlBuilder.buildChartUrl((MWinner) super.getApplication(), currentSymbol, true, settings.getLanguage(), this.settings.getChartType(), this.quoteView.getOffsetX(), this.quoteView.getOffsetY()));
                        }

                        super.setPageTitle(getString(R.string.page_title_teletext_quote));
                        // The add button shows whether the current symbol is already in the
                        // portfolio. Every tab refreshes it when the view is shown.
                        quoteView.setAddChecked(settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(currentSymbol))));
                        contentContainer.addView(quoteView);
                        trackString = "teletextquote";
                        break;
                    case 1:
                        contentContainer.removeAllViews();
                        if (bidAskView == null) {
                            bidAskView = new TeletextBidAskView(this, settings, subscription);
                            bidAskView.setFlashEnabled(settings.getDataUpdateMode() == 1);
                            bidAskView.setListener(this);
                            bidAskView.setOnTouchListener(this);
                            bidAskView.setOnClickListener(this);
                        } else {
                            bidAskView.loadChartUrl(UrlBuilder.buildChartUrl((MWinner) super.getApplication(), currentSymbol, true, settings.getLanguage(), settings.getChartType(), bidAskView.getOffsetX(),
                                    bidAskView.getOffsetY()));
                        }
                        super.setPageTitle(getString(R.string.page_title_teletext_bid_ask));
                        bidAskView.setAddChecked(settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(currentSymbol))));
                        contentContainer.addView(bidAskView);
                        trackString = "teletextbidask";
                        break;
                    case 2:
                        contentContainer.removeAllViews();
                        if (dualQuoteView == null) {
                            dualQuoteView = new DualQuoteView(this, settings);
                            dualQuoteView.setFlashEnabled(settings.getDataUpdateMode() == 1);
                            dualQuoteView.setOnClickListener(this);
                        }
                        super.setPageTitle(getString(R.string.page_title_teletext_dual_quote));
                        dualQuoteView.setAddChecked(0, settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(currentSymbol))));
                        // On the dual view, slot 0 is the main symbol and slot 1 is the dual
                        // symbol. This matches the Integer 1 tag used by onClick.
                        dualQuoteView.setAddChecked(1, settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(dualSymbol))));
                        contentContainer.addView(dualQuoteView);
                        trackString = "teletextdual";
                        break;
                    case 3:
                        contentContainer.removeAllViews();
                        if (teletextView == null) {
                            teletextView = new TeletextView(this, settings);
                            teletextView.setFlashEnabled(settings.getDataUpdateMode() == 1);
                            teletextView.setOnClickListener(this);
                            // Broker names are handed over once at creation. The on/off flag is
                            // set on every show because the broker queue click can toggle it while
                            // another tab is visible.
                            teletextView.setTranslations(translations);
                        }
                        teletextView.setUseTranslation(settings.isShowBrokerName());
                        super.setPageTitle(getString(R.string.page_title_teletext_teletext));
                        teletextView.setAddButtonChecked(settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(currentSymbol))));
                        contentContainer.addView(teletextView);
                        trackString = "teletext";
                        break;
                    case 4:
                        contentContainer.removeAllViews();
                        if (brokersView == null) {
                            brokersView = new TeletextBrokersView(this, settings, subscription);
                            brokersView.setHighlightChanges(settings.getDataUpdateMode() == 1);
                            brokersView.setOnClickListener(this);
                            brokersView.setBrokerNameMap(translations);
                        }
                        brokersView.setAddChecked(settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(currentSymbol))));
                        brokersView.setUseBrokerNameMap(settings.isShowBrokerName());
                        super.setPageTitle(getString(R.string.page_title_teletext_brokers));
                        contentContainer.addView(brokersView);
                        trackString = "teletextbrokers";
                        break;
                }
                // Only real tabs reach this point, so the saved teletext_tab value is always a
                // live tab. onCreate forces it to 0 for demo accounts anyway.
                this.tabIndex = tabIndex;
                this.settings.setTeletextTab(this.tabIndex);
                SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
                editor.putInt("teletext_tab", settings.getTeletextTab());
                editor.commit();
                // The tracked address is a page prefix built from the stored language plus the
                // tab's suffix, for example the prefix followed by "teletextbidask" for tab 1.
                AppSettings storedSettings = AppStorage.loadAppSettings(this);
                String trackUrl = QuoteUtils.buildPagePrefix(getApplication(), storedSettings.getLanguage(), false, true, true) + trackString;
                trackPage(trackUrl);
                QuoteUtils.resetPageState();
            }
        }
    }

    @Override
    public final void onDataReleased() {
        if (this.marketFeed != null) {
            this.marketFeed.close();
            this.marketFeed = null;
            System.gc();
        }
        runOnUiThread(new TeletextReleaseUiRunnable(this));
        this.releaseHandler.removeCallbacks(this.releaseRunnable);
        this.releaseHandler.postDelayed(this.releaseRunnable, 3000);
    }

    @Override
    public final void updateSubscriptions(int tabIndex) {
        if (this.subscription.getAccessLevel() != 2 || tabIndex == 0) {
            String symbol = QuoteUtils.formatSymbol(this.currentSymbol, "000000");
            // This padded local copy shadows the field of the same name, so both comparisons below
            // use feed keys.
            String dualSymbol = QuoteUtils.formatSymbol(this.dualSymbol, "000000");
            switch (tabIndex) {
                case 0:
                    this.marketFeed.unsubscribeDepth(symbol);
                    this.marketFeed.unsubscribeBrokers(symbol);
                    // Tab 2 is the only case that subscribes the dual symbol; every other tab
                    // drops its depth and quote feeds. Example: main 1 and dual 388 on tab 3 gives
                    // unsubscribe 388. If both are 388, nothing is dropped, because the main
                    // symbol still needs it.
                    if (!dualSymbol.equals(symbol)) {
                        this.marketFeed.unsubscribeDepth(dualSymbol);
                        this.marketFeed.unsubscribeQuote(dualSymbol);
                        break;
                    }
                    break;
                case 1:
                    this.marketFeed.subscribeDepth(symbol);
                    this.marketFeed.unsubscribeBrokers(symbol);
                    if (!dualSymbol.equals(symbol)) {
                        this.marketFeed.unsubscribeDepth(dualSymbol);
                        this.marketFeed.unsubscribeQuote(dualSymbol);
                        break;
                    }
                    break;
                case 2:
                    this.marketFeed.subscribeDepth(symbol);
                    this.marketFeed.unsubscribeBrokers(symbol);
                    if (!dualSymbol.equals(symbol)) {
                        this.marketFeed.subscribeQuote(dualSymbol);
                        this.marketFeed.subscribeDepth(dualSymbol);
                        break;
                    }
                    break;
                case 3:
                    this.marketFeed.subscribeDepth(symbol);
                    this.marketFeed.subscribeBrokers(symbol);
                    if (!dualSymbol.equals(symbol)) {
                        this.marketFeed.unsubscribeDepth(dualSymbol);
                        this.marketFeed.unsubscribeQuote(dualSymbol);
                        break;
                    }
                    break;
                case 4:
                    this.marketFeed.subscribeDepth(symbol);
                    this.marketFeed.subscribeBrokers(symbol);
                    if (!dualSymbol.equals(symbol)) {
                        this.marketFeed.unsubscribeDepth(dualSymbol);
                        this.marketFeed.unsubscribeQuote(dualSymbol);
                        break;
                    }
                    break;
            }
            this.marketFeed.setMainSymbol(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
        }
    }

    @Override
    public void onClick(final View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.text_view_input:
            case R.id.text_view_ten_depth_input:
                if (view.getTag() == null || ((Integer) view.getTag()).intValue() != 1) {
                    this.dualInputMode = false;
                } else {
                    this.dualInputMode = true;
                }
                if (inputDialog == null) {
                    this.inputDialog = new TeletextInputDialog(this);
                    this.inputDialog.setTitle(R.string.input_stock_symbol);
                    this.inputDialog.setListener(this);
                }
                // The dialog is built once and reused. Its listener is this activity, so the
                // picked symbol arrives in onSymbolSelected.
                this.inputDialog.show();
                return;
            case R.id.button_refresh:
                // A refresh only reloads the chart after a view has reported a positive width and
                // height.
                if (this.viewWidth > 0 && this.viewHeight > 0) {
                    this.requestQuote(this.viewWidth, this.viewHeight);
                    return;
                }
                return;
            case R.id.button_add:
            case R.id.button_ten_depth_add:
                if (view.getTag() == null || ((Integer) view.getTag()).intValue() != 1) {
                    // A rejected add shows the failure toast and saves nothing.
                    if (this.settings.addToPortfolio(Integer.parseInt(this.currentSymbol))) {
                        AppStorage.saveMyPortfolio(this, this.settings);
                        this.settings.markPortfolioUpdated();
                        Toast.makeText(this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
                    }
                } else if (this.settings.addToPortfolio(Integer.parseInt(this.dualSymbol))) {
                    AppStorage.saveMyPortfolio(this, this.settings);
                    this.settings.markPortfolioUpdated();
                    Toast.makeText(this, R.string.add_to_my_portfolio, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, R.string.add_to_my_portfolio_fail, Toast.LENGTH_LONG).show();
                }
                // After the add attempt, the shown tab's button is re-read from the portfolio.
                // That keeps it correct whether the add succeeded or failed.
                switch (this.tabIndex) {
                    case 0:
                        this.quoteView.setAddChecked(this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        return;
                    case 1:
                        this.bidAskView.setAddChecked(this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        return;
                    case 2:
                        this.dualQuoteView.setAddChecked(0, this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        this.dualQuoteView.setAddChecked(1, this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.dualSymbol))));
                        return;
                    case 3:
                        this.teletextView.setAddButtonChecked(this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        return;
                    case 4:
                        this.brokersView.setAddChecked(this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                        return;
                    default:
                        return;
                }
            case R.id.button_teletext_drawer:
                // Removing the pending run first means quick repeated taps queue the drawer
                // runnable only once.
                this.drawerHandler.removeCallbacks(this.drawerRunnable);
                this.drawerHandler.post(this.drawerRunnable);
                return;
            case R.id.button_ten_depth_bid:
            case R.id.button_bid:
                bundle = new Bundle();
                if (view.getTag() == null || ((Integer) view.getTag()).intValue() != 1) {
                    bundle.putInt("symbol", Integer.parseInt(this.currentSymbol));
                } else {
                    bundle.putInt("symbol", Integer.parseInt(this.dualSymbol));
                }
                // The bid buttons open trading with is_buy true and the ask buttons with is_buy
                // false. The symbol is passed as an int, so it must be numeric.
                bundle.putBoolean("is_buy", true);
                QuoteUtils.openActivity(this, EnterpriseConfig.TRADING_ACTIVITY, true, bundle);
                return;
            case R.id.button_ten_depth_ask:
            case R.id.button_ask:
                bundle = new Bundle();
                if (view.getTag() == null || ((Integer) view.getTag()).intValue() != 1) {
                    bundle.putInt("symbol", Integer.parseInt(this.currentSymbol));
                } else {
                    bundle.putInt("symbol", Integer.parseInt(this.dualSymbol));
                }
                bundle.putBoolean("is_buy", false);
                QuoteUtils.openActivity(this, EnterpriseConfig.TRADING_ACTIVITY, true, bundle);
                return;
            case R.id.button_news:
                // When the language setting is 0, a message is shown instead of opening company
                // news.
                if (this.settings.getLanguage() == 0) {
                    showMessage(getString(R.string.support_chinese_only));
                    return;
                }
                bundle = new Bundle();
                bundle.putString("symbol", this.currentSymbol);
                QuoteUtils.openActivity(this, CompanyNewsListActivity.class, false, bundle);
                return;
            case R.id.quote_item_6:
                // Picks the symbol from the selected row of the quote view and saves it as the
                // latest search. Feed subscriptions and the chart are only updated when tab 0 is
                // shown. The local previousSymbol shadows the field, so the field keeps its last
                // value.
                if (this.quoteView != null && this.quoteView.getSelectedSymbol() != null) {
                    String previousSymbol;
                    previousSymbol = this.currentSymbol;
                    this.settings.setLatestSymbol(Integer.parseInt(this.quoteView.getSelectedSymbol()));
                    AppStorage.saveLatestSearch(this, this.settings);
                    this.currentSymbol = this.quoteView.getSelectedSymbol();
                    QuoteUtils.recordSymbol(this, this.currentSymbol);
                    if (!this.currentSymbol.equals(previousSymbol)) {
                        switch (this.tabIndex) {
                            case 0:
                                this.quoteView.setAddChecked(this.settings.getPortfolio().contains(Integer.valueOf(Integer.parseInt(this.currentSymbol))));
                                this.requestQuote(this.quoteView.getOffsetX(), this.quoteView.getOffsetY());
                                this.marketFeed.subscribeQuote(QuoteUtils.formatSymbol(this.currentSymbol, "000000"));
                                this.marketFeed.unsubscribeQuote(QuoteUtils.formatSymbol(previousSymbol, "000000"));
                                return;
                            default:
                                return;
                        }
                    }
                    return;
                }
                return;
            case R.id.layout_broker_bid_queue:
            case R.id.layout_broker_ask_queue:
            case R.id.layout_ten_depth_broker_bid_queue:
            case R.id.layout_ten_depth_broker_ask_queue:
                // Toggles broker names and saves the new value. On tabs 3 and 4 the cached queues
                // are flagged as updated, so the view redraws them with the new naming without
                // waiting for feed data.
                this.settings.setShowBrokerName(!this.settings.isShowBrokerName());
                SharedPreferences.Editor editor = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
                editor.putBoolean("show_broker_name", this.settings.isShowBrokerName());
                editor.commit();
                switch (this.tabIndex) {
                    case 3:
                        this.teletextView.setUseTranslation(this.settings.isShowBrokerName());
                        if (this.bidBrokerInfo != null) {
                            this.bidBrokerInfo.setUpdated(true);
                        }
                        if (this.askBrokerInfo != null) {
                            this.askBrokerInfo.setUpdated(true);
                        }
                        this.teletextView.updateBrokerQueues(this.bidBrokerInfo, this.askBrokerInfo);
                        return;
                    case 4:
                        this.brokersView.setUseBrokerNameMap(this.settings.isShowBrokerName());
                        if (this.bidBrokerInfo != null) {
                            this.bidBrokerInfo.setUpdated(true);
                        }
                        if (this.askBrokerInfo != null) {
                            this.askBrokerInfo.setUpdated(true);
                        }
                        this.brokersView.updateBrokers(this.bidBrokerInfo, this.askBrokerInfo);
                        return;
                    default:
                        return;
                }
            case R.id.layout_tip:
                // Dismissing a tip saves that it was seen and hides it. Clearing its listener
                // stops further taps. Only the brokers tab also scrolls back to the top.
                switch (this.tabIndex) {
                    case 3:
                        this.settings.setShowBrokerInterchangeTip(false);
                        SharedPreferences.Editor editor2 = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
                        editor2.putBoolean("show_broker_interchange_tip", this.settings.isShowBrokerInterchangeTip());
                        editor2.commit();
                        view.setVisibility(View.INVISIBLE);
                        view.setOnClickListener(null);
                        return;
                    case 4:
                        this.settings.setShowBrokerScrollTip(false);
                        SharedPreferences.Editor editor3 = getSharedPreferences("MWinner", MODE_PRIVATE).edit();
                        editor3.putBoolean("show_broker_scroll_tip", this.settings.isShowBrokerScrollTip());
                        editor3.commit();
                        view.setVisibility(View.INVISIBLE);
                        view.setOnClickListener(null);
                        this.brokersView.scrollToTop();
                        return;
                    default:
                        return;
                }
            case R.id.button_info:
                QuoteUtils.openActivity(this, BasicFundamentalsActivity.class, true, new Bundle());
                return;
            case R.id.button_demo_left:
                // The page title changes only when the returned index is in range: non-negative
                // going left, and below the page count going right.
                int result = this.demoView.showPrevious();
                if (result >= 0) {
                    super.setPageTitle(getString(AppConstants.DEMO_PAGE_TITLES[result]));
                    return;
                }
                return;
            case R.id.button_demo_right:
                result = this.demoView.showNext();
                if (result < this.demoView.getPageCount()) {
                    super.setPageTitle(getString(AppConstants.DEMO_PAGE_TITLES[result]));
                    return;
                }
                return;
            case R.id.button_demo_reg:
                // Opens the registration address in an external viewer through ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlBuilder.getRegistrationUrl(this, this.settings.getLanguage()))));
                return;
            default:
                super.onClick(view);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login account, page 101 is opened and no content view is set up.
        if (((MWinner) getApplication()).getLoginAccount() == null) {
            QuoteUtils.openPage(this, 101, false);
        } else {
            setContentView(R.layout.teletext);
            super.setupViews();
            this.translations = AppStorage.loadBrokerInfo(this);
            this.subscription = ((MWinner) getApplication()).getAccountSettings();
            // A null subscription or an access level outside 2 to 3 closes the activity before any
            // symbol or view is set up.
            if (this.subscription == null || this.subscription.getAccessLevel() < 2 || this.subscription.getAccessLevel() > 3) {
                finish();
                return;
            }
            // Level 2 always starts on tab 0, the only tab with live content for that level.
            if (this.subscription.getAccessLevel() == 2) {
                settings.setTeletextTab(0);
            }
            Bundle extras = getIntent().getBundleExtra("bundle");
            // Symbol priority: a "symbol" string in the intent's "bundle" extra, then the newest
            // latest-search entry, then the default "1".
            if (extras == null || extras.getString("symbol") == null) {
                if (settings.getLatestSymbols().size() > 0) {
                    this.currentSymbol = "" + settings.getLatestSymbols().get(0);
                }
            } else {
                this.currentSymbol = extras.getString("symbol");
            }

            this.dualSymbol = "" + this.settings.getDualQuoteSymbol();
            // A symbol that is not numeric makes parseInt throw NumberFormatException here.
            this.settings.setLatestSymbol(Integer.parseInt(this.currentSymbol));
            AppStorage.saveLatestSearch(this, this.settings);
            QuoteUtils.recordSymbol(this, this.currentSymbol);

            this.contentContainer = (FrameLayout) findViewById(R.id.layout_teletext_container);
            this.drawerToggle = (ToggleButton) findViewById(R.id.button_teletext_drawer);
            this.drawerToggle.setOnClickListener(this);
            this.tabBar = (TeletextTabBar) findViewById(R.id.layout_teletext_tab_bar);
            // The bar and content are set up before the listener is attached, so the initial
            // selectTab runs once here directly. It runs before onResume creates marketFeed, and
            // it uses no feed.
            this.tabBar.setSelectedTab(settings.getTeletextTab());
            selectTab(settings.getTeletextTab());
            this.tabBar.setTabSelectListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // the exception is absorbed so pausing always continues.
        try {
            unregisterReceiver(brokerUpdateReceiver);
        } catch (Exception e) {
        }
        // Pending runs are cancelled so that nothing posted earlier runs while the activity is
        // paused.
        this.drawerHandler.removeCallbacks(this.drawerRunnable);
        this.brokerHandler.removeCallbacks(this.brokerRunnable);
        this.refreshHandler.removeCallbacks(this.refreshRunnable);
        this.releaseHandler.removeCallbacks(this.releaseRunnable);
        if (this.marketFeed != null) {
            // The listener is cleared before closing, so no late feed callback reaches this
            // activity.
            this.marketFeed.setListener(null);
            this.marketFeed.close();
            this.marketFeed = null;
            System.gc();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver registration and a new feed are made on every resume, matching the
        // teardown in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valletro.abci.action.UPDATE_BROKER");
        registerReceiver(this.brokerUpdateReceiver, filter);

        this.marketFeed = new MarketFeed((MWinner) getApplication());
        this.marketFeed.setListener(this);

        // The connection uses the current language setting.
        this.marketFeed.connect(this.settings.getLanguage());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.web_view_chart:
                // Only ACTION_UP counts, so the chart opens once per tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Bundle bundle = new Bundle();
                    bundle.putString("symbol", this.currentSymbol);
                    QuoteUtils.openActivity(this, StockChartActivity.class, false, bundle);
                }
                // No break here
            default:
                // The chart case falls through to here and also returns false, so the chart still
                // receives the touch.
                return false;
        }
    }
}
