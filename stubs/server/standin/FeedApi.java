// Stand-in for the market feed (served by StandInServer).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * GET /feed?lang=&main=&quote=&depth=&broker= (comma lists of 6-digit symbols): the whole current
 * state of each subscribed stock, one "kind symbol record" line each (MarketFeed reads them). The main
 * symbol always gets its quote; depth brings both sides, ten levels, and the trades; broker brings
 * both broker queues by broker id. Unknown symbols are left out.
 */
public final class FeedApi {
    private final StandInServer server;

    FeedApi(StandInServer server) {
        this.server = server;
        server.handle("/feed", (path, p) -> feed(p));
    }

    private static Set<String> list(String s) {
        Set<String> set = new TreeSet<String>();
        for (String v : (s == null ? "" : s).split(",")) {
            if (!v.trim().isEmpty()) {
                set.add(v.trim());
            }
        }
        return set;
    }

    String feed(Map<String, String> p) {
        int lang = Math.min(DataApi.lang(p), 1);
        Set<String> quotes = list(p.get("quote") + "," + p.get("main"));
        Set<String> depths = list(p.get("depth"));
        Set<String> brokers = list(p.get("broker"));
        Set<String> all = new TreeSet<String>(quotes);
        all.addAll(depths);
        all.addAll(brokers);
        StringBuilder out = new StringBuilder();
        for (String sym : all) {
            Market.Stock s = server.market.stock(sym);
            if (s == null) {
                continue;
            }
            synchronized (s) {
                if (quotes.contains(sym)) {
                    line(out, "quote", sym, String.format("%05d", Integer.parseInt(s.symbol)) + DataApi.record(s, lang).substring(s.symbol.length()));
                }
                if (depths.contains(sym)) {
                    line(out, "bid", sym, depth(s, true));
                    line(out, "ask", sym, depth(s, false));
                    List<String> t = new ArrayList<String>();
                    for (String[] tr : s.trades) {
                        t.add(String.join(",", tr));
                    }
                    line(out, "trade", sym, String.join(";", t));
                }
                if (brokers.contains(sym)) {
                    line(out, "bidbroker", sym, queue(s, true));
                    line(out, "askbroker", sym, queue(s, false));
                }
            }
        }
        return out.toString();
    }

    private static void line(StringBuilder out, String kind, String sym, String record) {
        out.append(kind).append(' ').append(sym).append(' ').append(record).append('\n');
    }

    /** The same stock, price step and side always give the same queue sizes. */
    private static Random random(Market.Stock s, boolean bid, int level) {
        return new Random(s.symbol.hashCode() * 31L + s.step * 101L + level * 2 + (bid ? 1 : 0));
    }

    private static String depth(Market.Stock s, boolean bid) {
        StringBuilder d = new StringBuilder(Market.fmt(bid ? s.bid(0) : s.ask(0)));
        for (int i = 0; i < 10; i++) {
            Random r = random(s, bid, i);
            d.append(';').append(Market.fmt(bid ? s.bid(i) : s.ask(i))).append(',')
                    .append(s.lotSize * (1 + r.nextInt(40))).append(',').append(1 + r.nextInt(8));
        }
        return d.toString();
    }

    /** Each of the first five levels: its marker (-n bid, +n ask) and one to three broker ids. */
    private String queue(Market.Stock s, boolean bid) {
        List<String> ids = new ArrayList<String>(server.market.brokers.keySet());
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            Random r = random(s, bid, i);
            items.add((bid ? "-" : "+") + i);
            Collections.shuffle(ids, r);
            items.addAll(ids.subList(0, 1 + r.nextInt(3)));
        }
        return String.join(";", items);
    }
}
