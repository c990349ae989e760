/*
 * Shares three subscription sets and the main symbol between callers on any thread and the poller
 * thread that connect starts; this object's monitor guards all four. Each poll takes a snapshot of
 * them as a query, parses the reply into six maps and posts the maps to the listener on the main
 * thread. setMainSymbol notifies the waiting poller so that it polls at once, and close notifies
 * it so that it stops.
 */
package com.valletro.android;

import android.os.Handler;
import android.os.Looper;

import com.valletro.android.data.BrokerListData;
import com.valletro.android.data.DepthData;
import com.valletro.android.data.QuoteData;
import com.valletro.android.data.TradeRecordData;
import com.valletro.dzh.MWinner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Polls <RTQuote link>feed (relative to R.string.server_url when the link is not set) every 3
 * seconds, and at once after setMainSymbol, on its own thread. Each reply line is
 * "<kind> <symbol> <record>"; the six maps go to the listener on the main thread. A failed poll
 * ends the feed with onDataReleased.
 */
public class MarketFeed implements Runnable {

    /**
     * Position in this list is both the index into the six maps and the order of the listener's
     * arguments: 0 quote, 1 and 2 bid and ask depth, 3 trades, 4 and 5 bid and ask brokers.
     */
    private static final List<String> KINDS = Arrays.asList("quote", "bid", "ask", "trade", "bidbroker", "askbroker");

    private final MWinner app;
    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * TreeSets keep symbols sorted and unique, so a symbol subscribed twice appears once in the
     * query and one unsubscribe removes it.
     */
    private final Set<String> quotes = new TreeSet<String>();
    private final Set<String> depths = new TreeSet<String>();
    private final Set<String> brokers = new TreeSet<String>();
    private String mainSymbol = "";
    private int language;
    /**
     * Volatile because close runs on a caller thread while the poller and the posted main-thread
     * runnables read it.
     */
    private volatile boolean closed;
    private volatile MarketFeedListener listener;

    public MarketFeed(MWinner app) {
        this.app = app;
        // The URL is built once here, so a later change to the RtQuote link does not reach this
        // feed. With no link, the path is just "feed".
        url = (app.getRtQuote() == null ? "" : app.getRtQuote()) + "feed";
    }

    public void setListener(MarketFeedListener listener) {
        this.listener = listener;
    }

    public void connect(int language) {
        this.language = language;
        new Thread(this).start();
    }

    public synchronized void close() {
        closed = true;
        notify();
    }

    public synchronized void subscribeQuote(String symbol) {
        quotes.add(symbol);
    }

    public synchronized void unsubscribeQuote(String symbol) {
        quotes.remove(symbol);
    }

    public synchronized void subscribeDepth(String symbol) {
        depths.add(symbol);
    }

    public synchronized void unsubscribeDepth(String symbol) {
        depths.remove(symbol);
    }

    public synchronized void subscribeBrokers(String symbol) {
        brokers.add(symbol);
    }

    public synchronized void unsubscribeBrokers(String symbol) {
        brokers.remove(symbol);
    }

    public synchronized void setMainSymbol(String symbol) {
        mainSymbol = symbol;
        notify();
    }

    public void run() {
        try {
            while (true) {
                String query;
                synchronized (this) {
                    if (closed) {
                        return;
                    }
                    query = "?lang=" + language + "&main=" + mainSymbol + "&quote=" + String.join(",", quotes) + "&depth="
                            + String.join(",", depths) + "&broker=" + String.join(",", brokers);
                }
                final HashMap[] maps = { new HashMap(), new HashMap(), new HashMap(), new HashMap(), new HashMap(), new HashMap() };
                for (String line : QuoteUtils.downloadText(app, url + query).split("\r?\n")) {
                    // The limit of 3 keeps spaces inside the record: "quote 000005 a b" gives kind
                    // 0, symbol "000005" and record "a b". Unknown kinds and lines without a
                    // symbol, blank ones included, are skipped. A repeated symbol of the same kind
                    // replaces the earlier entry.
                    String[] part = line.split(" ", 3);
                    int kind = KINDS.indexOf(part[0]);
                    if (kind >= 0 && part.length > 1) {
                        String record = part.length > 2 ? part[2] : "";
                        maps[kind].put(part[1], kind == 0 ? new QuoteData(record, 4) : kind < 3 ? new DepthData(record)
                                : kind == 3 ? new TradeRecordData(record) : new BrokerListData(record));
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        // The listener is read once so the null check and both calls use the same
                        // object even if setListener runs in between.
                        MarketFeedListener l = listener;
                        // This check drops results from a poll that was in flight when close was
                        // called.
                        if (l != null && !closed) {
                            l.onQuoteDataLoaded(maps[0], maps[1], maps[2], maps[3], maps[4], maps[5]);
                            l.scheduleRefresh();
                        }
                    }
                });
                synchronized (this) {
                    if (!closed) {
                        // The wait is skipped once closed is set; otherwise it ends after 3 s or
                        // at a notify.
                        wait(3000);
                    }
                }
            }
        }
        catch (Exception e) {
            handler.post(new Runnable() {
                public void run() {
                    MarketFeedListener l = listener;
                    if (l != null && !closed) {
                        l.onDataReleased();
                    }
                }
            });
        }
    }
}
