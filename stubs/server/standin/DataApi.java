// Stand-in for the quote/data server (served by StandInServer).
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The quote/data server's stand-in: data-link list, static lists, data login ("13") and activation ("51"),
 * products, push settings, quotes from the market in the QuoteData record format, news, events and small
 * HTML pages, each computed from data/*.txt and the market. One path per command (below), in the reply
 * shape DataRequestTask parses for it.
 */
public final class DataApi {
    private final StandInServer server;
    private final Market market;
    private final Map<String, String> config = new HashMap<String, String>();
    private final Map<String, String[]> labels = new HashMap<String, String[]>();
    /** Data session id to quote user id. */
    final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    /** Device id to its push modes: quote;chart;top list;extra;alert. */
    final Map<String, String> pushModes = new ConcurrentHashMap<String, String>();

    DataApi(StandInServer server) {
        this.server = server;
        market = server.market;
        for (String l : server.lines("static.txt")) {
            config.put(l.substring(0, l.indexOf(';')), l.substring(l.indexOf(';') + 1));
        }
        for (String l : server.lines("labels.txt")) {
            labels.put(l.substring(0, l.indexOf(';')), l.substring(l.indexOf(';') + 1).split(";"));
        }
        server.handle("/datalink/version", (path, p) -> "<DataLink><Version>" + config.get("datalink_version") + "</Version></DataLink>");
        server.handle("/datalink/links", (path, p) -> links());
        server.handle("/static/spreadtable", (path, p) -> join(new ArrayList<String>(market.brokers.keySet()), "|", id -> id + ";" + market.brokers.get(id)));
        server.handle("/static/specialspread", (path, p) -> config.get("special_spread"));
        server.handle("/static/products", (path, p) -> join(server.lines("products.txt"), "|", l -> {
            String[] f = l.split(";");
            return f[0] + ";" + f[1] + ";" + f[2 + lang(p)];
        }));
        server.handle("/login", (path, p) -> login(p.get("uid"), decode(p.get("pwd"))));
        server.handle("/logout", (path, p) -> "<Logout><Status>" + (sessions.remove(String.valueOf(p.get("sid"))) == null ? 1 : 0) + "</Status></Logout>");
        server.handle("/activate", (path, p) -> activate(server.accounts.byQuoteUser(p.get("uid")), p.get("pwd"), p.get("email")));
        server.handle("/push/settings", (path, p) -> pushSettings(p));
        server.handle("/version", (path, p) -> config.get("app_version"));
        server.handle("/quote", (path, p) -> record(market.stock(p.get("sym")), lang(p)));
        server.handle("/rtquote", (path, p) -> {
            Market.Stock s = market.stock(p.get("sym"));
            return (s == null ? "201" : "100") + "#" + System.currentTimeMillis() / 1000 + "#" + (s == null ? "" : s.step + "|" + record(s, lang(p)));
        });
        server.handle("/quotes", (path, p) -> join(stocks(p), "#", s -> record(s, lang(p))));
        server.handle("/quotes/plus", (path, p) -> "0#" + join(stocks(p), "+", s -> record(s, lang(p))) + "#" + Market.now());
        server.handle("/quotes/eq", (path, p) -> "0#0#" + join(stocks(p), "=", s -> record(s, lang(p))) + "#" + Market.now());
        server.handle("/quotes/table", (path, p) -> {
            List<Market.Stock> list = stocks(p);
            list.removeIf(s -> s == null);
            return list.isEmpty() ? "1" : "0#" + join(list, "|", s -> s.symbol + ";" + s.name(lang(p)) + ";" + Market.fmt(s.last) + ";" + Market.fmt(s.change()));
        });
        server.handle("/top", (path, p) -> top(path, p.get("type"), lang(p)));
        server.handle("/search", (path, p) -> search(String.valueOf(p.get("q")).trim().toUpperCase(), lang(p)));
        server.handle("/stocklist", (path, p) -> "0#" + join(new ArrayList<Market.Stock>(market.stocks.values()), "|", s -> s.symbol + ";" + s.name(lang(p))));
        server.handle("/news", (path, p) -> news(p, lang(p)));
        server.handle("/indices", (path, p) -> indices(lang(p)));
        server.handle("/events", (path, p) -> join(events(p.get("sym")), "|", e -> e[0] + ";" + e[2 + Math.min(lang(p), 1)]) + "#" + Market.now());
        server.handle("/calendar", (path, p) -> "0#" + join(events(null), "|", e -> e[0] + ";" + e[2 + Math.min(lang(p), 1)]));
        server.handle("/content/", (path, p) -> {
            StringBuilder b = new StringBuilder();
            for (String l : server.lines("methods.txt")) {
                if (path.endsWith("_" + l.substring(0, l.indexOf(';')))) {
                    b.append(b.length() > 0 ? "\n" : "").append(l.substring(l.indexOf(';') + 1));
                }
            }
            return Base64.getEncoder().encodeToString(b.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.handle("/more/", (path, p) -> more(lang(path.substring(6, 8))));
        server.handle("/info/research", (path, p) -> research(lang(p)));
        server.handle("/info/hours", (path, p) -> hours(lang(p)));
        server.handle("/register", (path, p) -> register(p.get("email"), lang(p)));
        server.handle("/chart", (path, p) -> chart(market.stock(p.get("sym")), p.get("w"), lang(p)));
    }

    private String links() {
        StringBuilder b = new StringBuilder("<DataLink>");
        for (String k : ("Login SessionIDAndTS DelayQuote DelayTop20 DelayWatchList DelayNewsHeadline DelayNewsContent RTQuote "
                + "RTTop20 RTWatchList RTNewsHeadline RTNewsContent Index StockSearch ChartUrl EN TC SC").split(" ")) {
            b.append('<').append(k).append('>').append(server.baseUrl()).append("</").append(k).append('>');
        }
        return b.append("</DataLink>").toString();
    }

    /** The quote credentials that the trading login's reply gives. */
    private String login(String uid, String password) {
        Accounts.Account a = server.accounts.byQuoteUser(uid);
        if (a == null || !a.quotePassword.equals(password)) {
            return "Valid=0\nError_Code=012\n";
        }
        if (!a.activated) {
            return "Valid=0\nError_Code=011\nEmail=" + a.email + "\n";
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.quoteUser);
        return "Valid=1\nMID=" + a.quoteUser + "\nSID=" + sid + "\nPG=1\nLoginChkInt=60\nStrmUpdInt=" + Market.TICK_MILLIS / 1000
                + "\nSoTimeout=30000\nTS=" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "\nError_Code=000\nAL="
                + a.accessLevel + "\nFuture=0\nTenD=" + (a.accessLevel == 3 ? 1 : 0) + "\n";
    }

    /** 1 activated (the e-mail is sent), 0 unknown account, -1 wrong password, -2 an e-mail address that can't be sent to. */
    private String activate(Accounts.Account a, String password, String email) {
        if (a == null) {
            return "0";
        }
        if (!a.quotePassword.equals(decode(password))) {
            return "-1";
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "-2";
        }
        a.activated = true;
        return "1";
    }

    /** "53" (modes given) stores them for the device; "52" answers them, or 1 (nothing stored). */
    private String pushSettings(Map<String, String> p) {
        String dev = String.valueOf(p.get("dev"));
        if (p.containsKey("quote")) {
            pushModes.put(dev, p.get("quota") + ";" + p.get("quote") + ";" + p.get("chart") + ";" + p.get("top") + ";0;" + p.get("alert"));
            return "0";
        }
        return pushModes.containsKey(dev) ? "0#" + dev + ";" + pushModes.get(dev) : "1";
    }

    private static String decode(String password) {
        try {
            return new String(Base64.getUrlDecoder().decode(password), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** symbol;name;last;change;change%;high;low;open;previous close;average;volume;turnover;last time, then the stock's terms (type to spot vs call) */
    static String record(Market.Stock s, int lang) {
        if (s == null) {
            return "";
        }
        synchronized (s) {
            return s.symbol + ";" + s.name(lang) + ";" + Market.fmt(s.last) + ";" + Market.fmt(s.change()) + ";"
                    + Market.fmt2(s.changePercent()) + ";" + Market.fmt(s.high) + ";" + Market.fmt(s.low) + ";"
                    + Market.fmt(s.open) + ";" + Market.fmt(s.prevClose) + ";" + Market.fmt(s.volume == 0 ? s.last : s.turnover / s.volume)
                    + ";" + s.volume + ";" + Math.round(s.turnover) + ";" + (s.trades.isEmpty() ? "" : s.trades.get(0)[0]) + ";" + s.terms;
        }
    }

    /** The stocks of sym=a,b,c in order, null for an unknown symbol. */
    private List<Market.Stock> stocks(Map<String, String> p) {
        List<Market.Stock> list = new ArrayList<Market.Stock>();
        for (String sym : String.valueOf(p.get("sym")).split(",")) {
            list.add(market.stock(sym));
        }
        return list;
    }

    /** Top ten by type gain, loss, volume or turnover; code 1 when the list is empty. */
    private String top(String path, String type, int lang) {
        List<Market.Stock> list = new ArrayList<Market.Stock>(market.stocks.values());
        list.removeIf(s -> "gain".equals(type) ? s.change() <= 0 : "loss".equals(type) && s.change() >= 0);
        list.sort(Comparator.comparingDouble((Market.Stock s) -> "gain".equals(type) ? -s.changePercent()
                : "loss".equals(type) ? s.changePercent() : "turnover".equals(type) ? -s.turnover : -s.volume));
        String rows = join(list.subList(0, Math.min(10, list.size())), "|", s -> record(s, lang));
        String code = list.isEmpty() ? "1" : "0";
        return path.endsWith("/timed") ? code + "#" + Market.now() + "#" + rows
                : path.endsWith("/stamped") ? code + "#" + Market.now() + (rows.isEmpty() ? "" : "|" + rows) : list.isEmpty() ? code : code + "#" + rows;
    }

    /** Stocks whose symbol starts with q or whose name holds it. */
    private String search(String q, int lang) {
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (Market.Stock s : market.stocks.values()) {
            if (q.length() > 0 && (s.symbol.startsWith(q.replaceFirst("^0+", "")) || s.name(lang).toUpperCase().contains(q))) {
                b.append("<Stock><Symbol>").append(s.symbol).append("</Symbol><Desp>").append(esc(s.name(lang))).append("</Desp></Stock>");
                n++;
            }
        }
        return "<StockList><TotalPageCount>" + n + "</TotalPageCount>" + b + "</StockList>";
    }

    /** news?sym=&page= lists five headlines a page, newest first (sym 0: market news; none: all); news/content?id= one story. */
    private String news(Map<String, String> p, int lang) {
        List<String[]> list = new ArrayList<String[]>();
        for (String l : server.lines("news.txt")) {
            String[] f = l.split(";");
            String sym = p.get("sym");
            if (p.containsKey("id") ? f[0].equals(p.get("id")) : sym == null || sym.isEmpty() || f[2].equals(sym)
                    || market.stock(f[2]) != null && market.stock(f[2]) == market.stock(sym)) {
                list.add(0, f);
            }
        }
        int l = Math.min(lang, 1);
        if (p.containsKey("id")) {
            return list.isEmpty() ? "<News></News>" : "<News><NewsID>" + list.get(0)[0] + "</NewsID><DateTime>" + list.get(0)[1] + "</DateTime><Title>"
                    + esc(list.get(0)[3 + l]) + "</Title><Content>" + esc(list.get(0)[5 + l]) + "</Content></News>";
        }
        int page = p.containsKey("page") ? Math.max(1, Integer.parseInt(p.get("page"))) : 1;
        StringBuilder b = new StringBuilder("<NewsList><TotalPageCount>" + (list.size() + 4) / 5 + "</TotalPageCount>");
        for (String[] f : list.subList(Math.min(list.size(), page * 5 - 5), Math.min(list.size(), page * 5))) {
            b.append("<News><NewsID>").append(f[0]).append("</NewsID><DateTime>").append(f[1]).append("</DateTime><Title>")
                    .append(esc(f[3 + l])).append("</Title></News>");
        }
        return b.append("</NewsList>").toString();
    }

    /** Each index moves with the sum of its constituents' prices against their previous closes. */
    private String indices(int lang) {
        StringBuilder b = new StringBuilder("<Indices>");
        for (String l : server.lines("indices.txt")) {
            String[] f = l.split(";");
            double prev = 0, last = 0, high = 0, low = 0, base = Double.parseDouble(f[3]);
            for (String sym : f[4].split(",")) {
                Market.Stock s = market.stock(sym);
                prev += s.prevClose;
                last += s.last;
                high += s.high;
                low += s.low;
            }
            double change = base * last / prev - base;
            b.append("<Index><desp>").append(esc(f[1 + Math.min(lang, 1)])).append("</desp><symbol>").append(f[0]).append("</symbol><last_fig>")
                    .append(Market.fmt2(base + change)).append("</last_fig><change>").append(Market.fmt2(change))
                    .append("</change><pct_change>").append(Market.fmt2(change * 100 / base)).append("</pct_change><day_high>")
                    .append(Market.fmt2(base * high / prev)).append("</day_high><day_low>").append(Market.fmt2(base * low / prev))
                    .append("</day_low><LastUpdate>").append(Market.now()).append("</LastUpdate><region>HK</region></Index>");
        }
        return b.append("</Indices>").toString();
    }

    /** Events of one stock (sym), or all of them. */
    private List<String[]> events(String sym) {
        List<String[]> list = new ArrayList<String[]>();
        for (String l : server.lines("events.txt")) {
            String[] f = l.split(";");
            if (sym == null || market.stock(f[1]) != null && market.stock(f[1]) == market.stock(sym)) {
                list.add(f);
            }
        }
        return list;
    }

    private String more(int lang) {
        String q = "?lang=" + new String[] {"en", "tc", "sc"}[lang];
        StringBuilder b = new StringBuilder("<ul>");
        b.append("<li><a href=\"../info/research").append(q).append("\">").append(label("research", lang)).append("</a></li>");
        b.append("<li><a href=\"../info/hours").append(q).append("\">").append(label("hours", lang)).append("</a></li>");
        b.append("<li><a href=\"../register?lang=").append(lang).append("\">").append(label("register", lang)).append("</a></li></ul><h2>")
                .append(label("products", lang)).append("</h2><ul>");
        for (String l : server.lines("products.txt")) {
            b.append("<li>").append(esc(l.split(";")[2 + lang])).append("</li>");
        }
        return page(label("more", lang), b.append("</ul>").toString());
    }

    /** Every stock, best change first. */
    private String research(int lang) {
        List<Market.Stock> list = new ArrayList<Market.Stock>(market.stocks.values());
        list.sort(Comparator.comparingDouble((Market.Stock s) -> -s.changePercent()));
        StringBuilder b = new StringBuilder("<table><tr><th>" + label("symbol", lang) + "</th><th>" + label("name", lang) + "</th><th>"
                + label("last", lang) + "</th><th>" + label("change", lang) + "</th></tr>");
        for (Market.Stock s : list) {
            b.append("<tr><td>").append(s.symbol).append("</td><td>").append(esc(s.name(lang))).append("</td><td>").append(Market.fmt(s.last))
                    .append("</td><td>").append(Market.fmt2(s.changePercent())).append("</td></tr>");
        }
        return page(label("research", lang), b.append("</table>").toString());
    }

    private String hours(int lang) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        String now = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        boolean open = false;
        StringBuilder b = new StringBuilder("<ul>");
        for (String session : config.get("hours").split(";")) {
            b.append("<li>").append(session).append("</li>");
            open |= c.get(Calendar.DAY_OF_WEEK) % 7 > 1 && now.compareTo(session.substring(0, 5)) >= 0 && now.compareTo(session.substring(6)) < 0;
        }
        return page(label("hours", lang), b.append("</ul><p>").append(now).append(" ").append(label(open ? "open" : "closed", lang)).append("</p>").toString());
    }

    /** The sign-up form; with an e-mail, the confirmation. */
    private String register(String email, int lang) {
        if (email != null && email.length() > 0) {
            return page(label("register", lang), "<p>" + label("sent", lang) + " " + esc(email) + "</p>");
        }
        StringBuilder b = new StringBuilder("<form action=\"register\"><input type=\"hidden\" name=\"lang\" value=\"" + lang + "\"><select name=\"product\">");
        for (String l : server.lines("products.txt")) {
            b.append("<option value=\"").append(l.split(";")[0]).append("\">").append(esc(l.split(";")[2 + lang])).append("</option>");
        }
        return page(label("register", lang), b.append("</select><p>").append(label("email", lang))
                .append(" <input name=\"email\" type=\"email\"></p><input type=\"submit\"></form>").toString());
    }

    /** The stock's recent trades, newest first, each with a bar for its price within the day's range, w pixels at most. */
    private String chart(Market.Stock s, String w, int lang) {
        if (s == null) {
            return page(label("chart", lang), "<p>" + label("none", lang) + "</p>");
        }
        int width = w == null || !w.matches("\\d+") ? 200 : Math.max(20, Integer.parseInt(w) / 2);
        StringBuilder b = new StringBuilder("<table><tr><th>" + label("time", lang) + "</th><th>" + label("last", lang) + "</th><th>"
                + label("volume", lang) + "</th><th></th></tr>");
        synchronized (s) {
            for (String[] t : s.trades) {
                double range = s.high - s.low, price = Double.parseDouble(t[2]);
                long bar = Math.round(range <= 0 ? width : 4 + (width - 4) * (price - s.low) / range);
                b.append("<tr><td>").append(t[0]).append("</td><td>").append(t[2]).append("</td><td>").append(t[1])
                        .append("</td><td><div style=\"background:#3a7;height:10px;width:").append(bar).append("px\"></div></td></tr>");
            }
            return page(s.symbol + " " + esc(s.name(lang)) + " " + Market.fmt(s.last), b.append("</table>").toString());
        }
    }

    private String label(String key, int lang) {
        return labels.get(key)[lang];
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** lang as 0-2 or en, tc, sc; English otherwise. */
    static int lang(Map<String, String> p) {
        return lang(p.get("lang"));
    }

    private static int lang(String lang) {
        int i = java.util.Arrays.asList("en", "tc", "sc", "0", "1", "2").indexOf(lang);
        return i < 0 ? 0 : i % 3;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static <T> String join(List<T> items, String separator, Function<T, String> f) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            b.append(i > 0 ? separator : "").append(f.apply(items.get(i)));
        }
        return b.toString();
    }
}
