package com.valletro.dzh;

import com.valletro.android.MarketFeed;
import com.valletro.android.QuoteUtils;
import com.valletro.android.data.BrokerListData;
import com.valletro.android.data.DepthData;
import com.valletro.android.data.QuoteData;
import com.valletro.android.data.TradeRecordData;

import java.util.List;

/**
 * Takes the feed's pending snapshots into the screen's fields and repaints the visible tab: in
 * full when the symbol or the tab changed, otherwise only the parts marked updated. Once for each
 * new feed it also matches the feed's subscriptions to the visible tab.
 */
final class TeletextRefreshRunnable implements Runnable {
    final TeletextActivity a;
    private MarketFeed feed;
    private int lastTab = -1;
    private String boundDualSymbol;
    private QuoteData placeholder;

    TeletextRefreshRunnable(TeletextActivity activity) {
        a = activity;
    }

    /**
     * The latest non-null entry of a pending list, else the current value; the list is emptied.
     */
    private static Object latest(List list, Object current) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                current = list.get(i);
            }
        }
        list.clear();
        return current;
    }

    @Override
    public final void run() {
        // The subscription is null after the restart path of onCreate.
        if (a.subscription == null) {
            return;
        }
        if (a.marketFeed != null && a.marketFeed != feed) {
            feed = a.marketFeed;
            a.updateSubscriptions(a.tabIndex);
        }
        int symbol = Integer.parseInt(a.currentSymbol);
        synchronized (a.dataLock) {
            // The old symbol's data is dropped before the new symbol's entries are taken.
            if (symbol != a.lastSymbolId) {
                a.symbolData = null;
                a.bidDepth = a.askDepth = null;
                a.trades = null;
                a.bidBrokerInfo = a.askBrokerInfo = null;
            }
            a.symbolData = (QuoteData) latest(a.quoteList, a.symbolData);
            a.bidDepth = (DepthData) latest(a.bidDepthList, a.bidDepth);
            a.askDepth = (DepthData) latest(a.askDepthList, a.askDepth);
            a.trades = (TradeRecordData) latest(a.tradeList, a.trades);
            a.bidBrokerInfo = (BrokerListData) latest(a.bidBrokerList, a.bidBrokerInfo);
            a.askBrokerInfo = (BrokerListData) latest(a.askBrokerList, a.askBrokerInfo);
            a.dualSymbolData = (QuoteData) latest(a.dualQuoteList, a.dualSymbolData);
            a.dualBidDepth = (DepthData) latest(a.dualBidDepthList, a.dualBidDepth);
            a.dualAskDepth = (DepthData) latest(a.dualAskDepthList, a.dualAskDepth);
            a.dualTrades = (TradeRecordData) latest(a.dualTradeList, a.dualTrades);
        }
        // The feed sends nothing for an unknown symbol, and entries taken just after a symbol
        // change may still be the old symbol's. Either way the symbol shows as itself with empty
        // values (typed as a stock, so that every tab writes its labelled fields) until its own
        // data comes, which is then bound in full, with the fields of its own type.
        boolean empty = a.symbolData == null || a.symbolData == placeholder
                || Integer.parseInt(a.symbolData.getSymbol()) != symbol;
        if (empty) {
            a.symbolData = placeholder = new QuoteData(QuoteUtils.formatSymbol(a.currentSymbol, "00000") + ";;;;;;;;;;;;;S");
            a.bidDepth = new DepthData("");
            a.askDepth = new DepthData("");
        }
        // Demo access shows the demo pages on every tab but the quote tab.
        if (a.subscription.getAccessLevel() == 2 && a.tabIndex != 0) {
            return;
        }
        // A full bind needs the quote and, beyond the quote tab, both depths.
        boolean bind = (symbol != a.lastSymbolId || a.tabIndex != lastTab)
                && (a.tabIndex == 0 || a.bidDepth != null && a.askDepth != null);
        switch (a.tabIndex) {
            case 0:
                if (a.quoteView == null) {
                    return;
                }
                if (bind) {
                    a.quoteView.bindQuote(a.symbolData);
                } else {
                    a.quoteView.updateQuote(a.symbolData);
                }
                break;
            case 1:
                if (a.bidAskView == null) {
                    return;
                }
                if (bind) {
                    a.bidAskView.bindQuote(a.symbolData, a.bidDepth, a.askDepth, a.trades);
                } else {
                    a.bidAskView.updateQuote(a.symbolData, a.bidDepth, a.askDepth, a.trades);
                }
                break;
            case 2:
                if (a.dualQuoteView == null) {
                    return;
                }
                boolean same = a.symbolData == a.dualSymbolData;
                if (bind) {
                    a.dualQuoteView.updateQuote(0, a.symbolData, a.bidDepth, a.askDepth, a.trades, same);
                    boundDualSymbol = null;
                }
                // The dual slot is bound in full once its data is complete, and again for a new
                // dual symbol.
                if (a.dualSymbolData != null && a.dualBidDepth != null && a.dualAskDepth != null
                        && !a.dualSymbolData.getSymbol().equals(boundDualSymbol)) {
                    a.dualQuoteView.updateQuote(1, a.dualSymbolData, a.dualBidDepth, a.dualAskDepth, a.dualTrades, same);
                    boundDualSymbol = a.dualSymbolData.getSymbol();
                } else if (!bind) {
                    a.dualQuoteView.updateDualQuote(a.symbolData, a.bidDepth, a.askDepth, a.trades,
                            a.dualSymbolData, a.dualBidDepth, a.dualAskDepth, a.dualTrades);
                }
                break;
            case 3:
                if (a.teletextView == null) {
                    return;
                }
                if (bind) {
                    a.teletextView.bindQuote(a.symbolData, a.bidDepth, a.askDepth, a.trades, a.bidBrokerInfo, a.askBrokerInfo);
                } else {
                    a.teletextView.updateQuote(a.symbolData, a.bidDepth, a.askDepth, a.trades, a.bidBrokerInfo, a.askBrokerInfo);
                }
                break;
            case 4:
                if (a.brokersView == null) {
                    return;
                }
                if (bind) {
                    a.brokersView.updateAll(a.symbolData, a.bidDepth, a.askDepth, a.trades, a.bidBrokerInfo, a.askBrokerInfo);
                } else {
                    a.brokersView.update(a.symbolData, a.bidDepth, a.askDepth, a.trades, a.bidBrokerInfo, a.askBrokerInfo);
                }
                break;
            default:
                return;
        }
        if (bind) {
            a.lastSymbolId = empty ? Integer.MIN_VALUE : symbol;
            lastTab = a.tabIndex;
        }
    }
}
