// Part of the stand-in for the trading server: orders, fills, positions and cash.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders, fills, positions and cash of the trading stand-in (actions 508-515 and 517). A buy limit at or
 * above the market's ask fills at the ask, a sell limit at or below the bid at the bid: when placed or
 * changed, and at every later request. Status: Q queued (open), F filled, C cancelled. Holdings start from
 * data/holdings.txt, HKD cash from the account, other currencies from data/cash.txt.
 */
public final class OrderBook {
    private final StandInServer server;
    private final List<Order> orders = new ArrayList<Order>();
    /** Client id to symbol to {quantity, cost}. */
    private final Map<String, Map<String, double[]>> holdings = new LinkedHashMap<String, Map<String, double[]>>();
    private final Map<String, Map<String, double[]>> currencies = new LinkedHashMap<String, Map<String, double[]>>();
    private int lastNo = 1000;

    OrderBook(StandInServer server) {
        this.server = server;
        for (String line : server.lines("holdings.txt")) {
            String[] f = line.split(";");
            double q = Double.parseDouble(f[2]);
            of(holdings, f[0]).put(f[1], new double[] {q, q * Double.parseDouble(f[3])});
        }
        for (String line : server.lines("cash.txt")) {
            String[] f = line.split(";");
            of(currencies, f[0]).put(f[1], new double[] {Double.parseDouble(f[2])});
        }
    }

    /** Answers one order action for a logged-in account, as the reply lines of TradeApi's wire format. */
    public synchronized String handle(int action, Map<String, String> p, Accounts.Account a) {
        match();
        if (action == 508) {
            Market.Stock s = server.market.stock(String.valueOf(p.get("f3")));
            String side = p.get("f4");
            String error = s == null ? TradeApi.error("301", "Unknown stock code " + p.get("f3"))
                    : !"B".equals(side) && !"S".equals(side) ? TradeApi.error("308", "Unknown side " + side)
                    : check(a, s, "B".equals(side), p.get("f5"), p.get("f6"), null);
            if (error != null) {
                return error;
            }
            Order o = new Order(String.valueOf(++lastNo), a, s, "B".equals(side));
            set(o, p);
            orders.add(o);
            match();
            return TradeApi.ok() + "order_no=" + o.no + "\n";
        }
        if (action >= 511 && action != 513) {
            return report(action, p, a);
        }
        Order o = null;
        for (Order x : orders) {
            if (x.no.equals(p.get("f7")) && x.account == a) {
                o = x;
            }
        }
        if (o == null) {
            return TradeApi.error("306", "Unknown order " + p.get("f7"));
        }
        if (!o.status.equals("Q")) {
            return TradeApi.error("307", "Order " + o.no + (o.status.equals("F") ? " is filled" : " is cancelled")
                    + " and cannot be " + (action == 510 ? "changed" : "cancelled"));
        }
        if (action == 510) {
            String error = check(a, o.stock, o.buy, p.get("f5"), p.get("f6"), o);
            if (error != null) {
                return error;
            }
            set(o, p);
            match();
        } else {
            o.status = "C";
        }
        return TradeApi.ok();
    }

    private String report(int action, Map<String, String> p, Accounts.Account a) {
        StringBuilder out = new StringBuilder(TradeApi.ok());
        if (action == 511 || action == 512) {
            for (Order o : orders) {
                if (o.account == a && (action == 511 || o.no.equals(p.get("f7")))) {
                    out.append(row(o.no, o.stock.symbol, o.stock.name, o.buy ? "B" : "S", Market.fmt(o.price), o.qty,
                            o.status.equals("F") ? o.qty : 0, o.status, o.time, o.status.equals("Q") ? 1 : 0));
                }
            }
            return action == 512 && out.indexOf("row=") < 0 ? TradeApi.error("306", "Unknown order " + p.get("f7")) : out.toString();
        }
        if (action == 515) {
            return out + "buying_power=" + Market.fmt2(a.cash - reserved(a, null, null)) + "\ncash_balance=" + Market.fmt2(a.cash)
                    + "\ncurrency=HKD\n";
        }
        if (action == 517) {
            out.append(row("HKD", Market.fmt2(a.cash), Market.fmt2(a.cash - reserved(a, null, null))));
            for (Map.Entry<String, double[]> c : of(currencies, a.clientId).entrySet()) {
                out.append(row(c.getKey(), Market.fmt2(c.getValue()[0]), Market.fmt2(c.getValue()[0])));
            }
            return out.toString();
        }
        Map<String, double[]> held = of(holdings, a.clientId);
        if (held.isEmpty()) {
            return TradeApi.error("130", "No holdings");
        }
        for (Map.Entry<String, double[]> h : held.entrySet()) {
            Market.Stock s = server.market.stock(h.getKey());
            out.append(row(s.symbol, s.name, (long) h.getValue()[0], Market.fmt(h.getValue()[1] / h.getValue()[0]),
                    Market.fmt2(h.getValue()[0] * s.last)));
        }
        return out.toString();
    }

    /** An error reply for a bad price, quantity, cash or holding, else null; "except" is the order being changed. */
    private String check(Accounts.Account a, Market.Stock s, boolean buy, String price, String quantity, Order except) {
        double p, q;
        try {
            p = Double.parseDouble(price);
            q = Long.parseLong(quantity);
        } catch (RuntimeException e) {
            return TradeApi.error("302", "Invalid price or quantity");
        }
        if (!(p > 0 && Math.abs(p - Market.round(p)) < 1e-9)) {
            return TradeApi.error("302", "Invalid price " + price + " (price step " + Market.spread(p) + ")");
        }
        if (q <= 0 || q % s.lotSize != 0) {
            return TradeApi.error("303", "Quantity must be a multiple of the lot size " + s.lotSize);
        }
        if (buy && p * q > a.cash - reserved(a, null, except)) {
            return TradeApi.error("304", "Not enough cash");
        }
        double[] h = of(holdings, a.clientId).get(s.symbol);
        if (!buy && q > (h == null ? 0 : h[0]) - reserved(a, s, except)) {
            return TradeApi.error("305", "Not enough shares");
        }
        return null;
    }

    /** Cash held by open buy orders (stock null), or shares of the stock held by open sell orders. */
    private double reserved(Accounts.Account a, Market.Stock s, Order except) {
        double sum = 0;
        for (Order o : orders) {
            if (o.account == a && o != except && o.status.equals("Q") && o.buy == (s == null) && (s == null || o.stock == s)) {
                sum += s == null ? o.price * o.qty : o.qty;
            }
        }
        return sum;
    }

    private void match() {
        for (Order o : orders) {
            double px = o.buy ? o.stock.ask(0) : o.stock.bid(0);
            if (o.status.equals("Q") && (o.buy ? o.price >= px : o.price <= px)) {
                o.status = "F";
                Map<String, double[]> held = of(holdings, o.account.clientId);
                double[] h = held.computeIfAbsent(o.stock.symbol, k -> new double[2]);
                h[1] += o.buy ? px * o.qty : -h[1] * o.qty / h[0];
                h[0] += o.buy ? o.qty : -o.qty;
                o.account.cash += o.buy ? -px * o.qty : px * o.qty;
                if (h[0] == 0) {
                    held.remove(o.stock.symbol);
                }
            }
        }
    }

    private static void set(Order o, Map<String, String> p) {
        o.price = Double.parseDouble(p.get("f5"));
        o.qty = Long.parseLong(p.get("f6"));
    }

    private static Map<String, double[]> of(Map<String, Map<String, double[]>> map, String clientId) {
        return map.computeIfAbsent(clientId, k -> new LinkedHashMap<String, double[]>());
    }

    private static String row(Object... cells) {
        StringBuilder b = new StringBuilder("row=");
        for (Object c : cells) {
            b.append(b.length() > 4 ? "|" : "").append(c);
        }
        return b.append('\n').toString();
    }

    private static final class Order {
        final String no;
        final Accounts.Account account;
        final Market.Stock stock;
        final boolean buy;
        final long time = System.currentTimeMillis();
        double price;
        long qty;
        String status = "Q";

        Order(String no, Accounts.Account account, Market.Stock stock, boolean buy) {
            this.no = no;
            this.account = account;
            this.stock = stock;
            this.buy = buy;
        }
    }
}
