// Part of the stand-in for the quote/data server: the Portfolio Anywhere requests.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Portfolio Anywhere: portfolios of each quote user id (the member id of the data login) from
 * data/portfolios.txt, valued at the market's current prices. GET /portfolio/details ("46"),
 * /portfolio/page ("47" news and "48" allocation header), /portfolio/allocation (HTML) and
 * /portfolio/delete ("44"). Replies "1" for an unknown account and "2" for a portfolio it does not own.
 */
public final class PortfolioApi {
    public static final int PAGE_SIZE = 5;
    private final StandInServer server;
    /** Portfolio id to {quote user id, English name, Chinese name}. */
    private final Map<String, String[]> portfolios = new LinkedHashMap<String, String[]>();
    /** Portfolio id to its holdings {symbol, quantity, cost per share}; delete removes them. */
    private final Map<String, List<String[]>> holdings = new HashMap<String, List<String[]>>();
    /** Symbol to its headlines {news id, date and time, English, Chinese}. */
    private final Map<String, List<String[]>> news = new HashMap<String, List<String[]>>();

    PortfolioApi(StandInServer server) {
        this.server = server;
        for (String line : server.lines("portfolios.txt")) {
            String[] f = line.split(";");
            if (f[0].equals("P")) {
                portfolios.put(f[2], new String[] {f[1], f[3], f[4]});
                holdings.put(f[2], new ArrayList<String[]>());
            } else if (f[0].equals("H")) {
                holdings.get(f[1]).add(new String[] {f[2], f[3], f[4]});
            } else {
                news.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(new String[] {f[2], f[3], f[4], f[5]});
            }
        }
        server.handle("/portfolio/", new StandInServer.Handler() {
            public String handle(String path, Map<String, String> params) {
                return answer(path.substring("/portfolio/".length()), params);
            }
        });
    }

    synchronized String answer(String what, Map<String, String> p) {
        String pid = p.get("pid");
        if (server.accounts.byQuoteUser(p.get("acct")) == null) {
            return "1";
        }
        if (!portfolios.containsKey(pid) || !portfolios.get(pid)[0].equals(p.get("acct"))) {
            return "2";
        }
        List<String[]> all = holdings.get(pid);
        int lang = Math.min(DataApi.lang(p), 1);
        if (what.equals("delete")) {
            int removed = 0;
            for (Iterator<String[]> i = all.iterator(); i.hasNext(); ) {
                String[] h = i.next();
                if (h[0].equals(p.get("sym")) && h[1].equals(p.get("qty"))) {
                    i.remove();
                    removed++;
                }
            }
            return String.valueOf(removed);
        }
        if (what.equals("allocation")) {
            return allocation(pid, all, lang, "1".equals(p.get("theme")));
        }
        int pages = (all.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = Integer.parseInt(p.get("page"));
        List<String[]> shown = all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
        StringBuilder b = new StringBuilder(header(pid, all, lang, page + "/" + pages, pages));
        if (what.equals("details")) {
            b.append('#');
            for (String[] h : shown) {
                b.append(h[0]).append(';').append(server.market.stock(h[0]).name(lang)).append(';').append(h[1]).append('|');
            }
        } else {
            for (String[] h : shown) {
                if (news.containsKey(h[0])) {
                    b.append('#').append(h[0]).append(';').append(server.market.stock(h[0]).name(lang));
                    for (String[] n : news.get(h[0])) {
                        b.append('|').append(n[0]).append(';').append(n[1]).append(';').append(n[2 + lang]);
                    }
                }
            }
        }
        return b.toString();
    }

    /** id;name;pageNo;pageCount;principal;marketCap;sign;profit;profitRate;lastUpdateTime. The sign is "+" for a gain. */
    private String header(String pid, List<String[]> all, int lang, String pageNo, int pages) {
        double cost = 0, value = 0;
        for (String[] h : all) {
            cost += Double.parseDouble(h[1]) * Double.parseDouble(h[2]);
            value += Double.parseDouble(h[1]) * server.market.stock(h[0]).last;
        }
        double profit = Math.round((value - cost) * 100) / 100.0;
        return pid + ";" + portfolios.get(pid)[1 + lang] + ";" + pageNo + ";" + pages + ";" + Market.fmt2(cost) + ";" + Market.fmt2(value) + ";"
                + (profit > 0 ? "+" : "") + ";" + Market.fmt2(profit) + ";" + Market.fmt2(cost == 0 ? 0 : profit * 100 / cost) + ";" + Market.now();
    }

    private String allocation(String pid, List<String[]> all, int lang, boolean light) {
        double value = 0;
        for (String[] h : all) {
            value += Double.parseDouble(h[1]) * server.market.stock(h[0]).last;
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><body style=\"background:" + (light ? "#fff;color:#000" : "#000;color:#fff")
                + "\"><h3>" + portfolios.get(pid)[1 + lang] + "</h3><table>");
        for (String[] h : all) {
            Market.Stock s = server.market.stock(h[0]);
            double v = Double.parseDouble(h[1]) * s.last;
            b.append("<tr><td>").append(h[0]).append(' ').append(s.name(lang)).append("</td><td>").append(Market.fmt2(v))
                    .append("</td><td>").append(Market.fmt2(v * 100 / value)).append("%</td></tr>");
        }
        return b.append("</table></body></html>").toString();
    }
}
