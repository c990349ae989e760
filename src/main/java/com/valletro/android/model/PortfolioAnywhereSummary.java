package com.valletro.android.model;

import java.io.Serializable;
import java.util.Vector;

public class PortfolioAnywhereSummary implements Serializable {
    // header fields, in the order of the header
    private final String[] h;
    private final Vector stocks = new Vector();
    private final Vector newsGroups = new Vector();

    // Text: header#section#... with header id;name;pageNo;pageCount;principal;marketCap;
    // currencySymbol;profit;profitRate;lastUpdateTime. Kind 0 (details): one section of
    // PortfolioStock records joined by "|"; kind 1 (news): one PortfolioNewsGroup per section;
    // kind 2 (allocation): the header only.
    public PortfolioAnywhereSummary(String result, int kind) {
        String[] sections = result.split("#");
        h = (sections[0] + ";;;;;;;;;").split(";", -1);
        for (int i = 0; i < h.length; i++) {
            h[i] = h[i].trim();
        }
        if (h[3].length() == 0) {
            h[3] = "0";
        }
        if (h[7].length() == 0) {
            h[7] = "0";
        }
        for (int i = 1; i < sections.length; i++) {
            if (kind == 1) {
                newsGroups.add(new PortfolioNewsGroup(sections[i]));
            } else if (kind == 0) {
                String[] records = sections[i].split("\\|");
                for (int j = 0; j < records.length; j++) {
                    if (records[j].trim().length() > 0) {
                        stocks.add(new PortfolioStock(records[j]));
                    }
                }
            }
        }
    }

    public String getId() { return h[0]; }
    public String getName() { return h[1]; }
    public String getPageNo() { return h[2]; }
    public String getPageCount() { return h[3]; }
    public String getPrincipal() { return h[4]; }
    public String getMarketCap() { return h[5]; }
    public String getCurrencySymbol() { return h[6]; }
    public String getProfit() { return h[7]; }
    public String getProfitRate() { return h[8]; }
    public String getLastUpdateTime() { return h[9]; }
    public Vector getStocks() { return stocks; }
    public Vector getNewsGroups() { return newsGroups; }

    // the portfolio spinner's ArrayAdapter shows this text
    public String toString() { return h[1]; }
}
