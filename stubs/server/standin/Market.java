// Part of the stand-in servers: the market (stocks, brokers, ticking prices) that the quote/data server, the feed and the trading server read.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/** The stand-in's market: stocks from data/stocks.txt whose prices move one step every few seconds. */
public final class Market {
    public static final long TICK_MILLIS = 3000;

    public final Map<String, Stock> stocks = new LinkedHashMap<String, Stock>();
    /** Broker id to name, from data/brokers.txt, in file order. */
    public final Map<String, String> brokers = new LinkedHashMap<String, String>();
    private final Timer timer = new Timer("market", true);

    Market(StandInServer server) {
        for (String line : server.lines("stocks.txt")) {
            String[] f = line.split(";", 5);
            stocks.put(f[0], new Stock(f[0], f[1], f[2], Double.parseDouble(f[3]), f[4]));
        }
        for (String line : server.lines("brokers.txt")) {
            String[] f = line.split(";");
            brokers.put(f[0], f[1]);
        }
        timer.schedule(new TimerTask() {
            public void run() {
                tick();
            }
        }, TICK_MILLIS, TICK_MILLIS);
    }

    void stop() {
        timer.cancel();
    }

    public Stock stock(String symbol) {
        try {
            return stocks.get(String.valueOf(Integer.parseInt(symbol.trim())));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Moves every price by a few spreads (within 10% of the previous close) and records one trade each. */
    public synchronized void tick() {
        for (Stock s : stocks.values()) {
            s.step++;
            double p = s.last + (s.random.nextInt(5) - 2) * spread(s.last);
            p = Math.max(s.prevClose * 0.9, Math.min(s.prevClose * 1.1, p));
            s.trade(round(p), s.lotSize * (1 + s.random.nextInt(10)));
        }
    }

    /** Hong Kong spread table: the price step at a price. */
    public static double spread(double price) {
        double[][] table = {{0.25, 0.001}, {0.5, 0.005}, {10, 0.01}, {20, 0.02}, {100, 0.05}, {200, 0.1},
                {500, 0.2}, {1000, 0.5}, {2000, 1}, {5000, 2}};
        for (double[] row : table) {
            if (price < row[0]) {
                return row[1];
            }
        }
        return 5;
    }

    public static double round(double price) {
        double step = spread(price);
        return Math.round(Math.round(price / step) * step * 1000) / 1000.0;
    }

    public static String fmt(double value) {
        return String.format("%.3f", value);
    }

    public static String fmt2(double value) {
        return String.format(Locale.ROOT, "%.2f", value == 0 ? 0 : value);
    }

    public static String now() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    public static final class Stock {
        public final String symbol, name, chineseName;
        public final double prevClose;
        public final int lotSize;
        /** The quote record's fields from type to spot vs call, as data/stocks.txt gives them. */
        public final String terms;
        public double last, open, high, low, turnover;
        public long volume;
        public int step;
        /** Newest first, at most 20: {time, volume, price}. */
        public final List<String[]> trades = new ArrayList<String[]>();
        final Random random;

        Stock(String symbol, String name, String chineseName, double prevClose, String terms) {
            this.symbol = symbol;
            this.name = name;
            this.chineseName = chineseName;
            this.prevClose = prevClose;
            this.terms = terms;
            lotSize = Integer.parseInt(terms.split(";")[5]);
            last = open = high = low = prevClose;
            random = new Random(symbol.hashCode());
        }

        public String name(int language) {
            return language == 0 ? name : chineseName;
        }

        public synchronized void trade(double price, long quantity) {
            last = price;
            high = Math.max(high, price);
            low = Math.min(low, price);
            volume += quantity;
            turnover += price * quantity;
            trades.add(0, new String[] {now(), String.valueOf(quantity), fmt(price)});
            if (trades.size() > 20) {
                trades.remove(20);
            }
        }

        public double change() {
            return last - prevClose;
        }

        public double changePercent() {
            return change() * 100 / prevClose;
        }

        /** Bid price of a depth level, best (0) first. */
        public double bid(int level) {
            return round(last - level * spread(last));
        }

        /** Ask price of a depth level, best (0) first. */
        public double ask(int level) {
            return round(last + (level + 1) * spread(last));
        }
    }
}
