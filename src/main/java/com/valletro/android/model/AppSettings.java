/*
 * Keeps the app's settings in memory as plain fields behind getter and setter pairs. It also holds
 * two Integer symbol lists, recent symbols and portfolio, which are capped at MAX_SYMBOLS and grow
 * from the front. Fields start at Java defaults (0, false, null) until set. Both lists stay null
 * until setLatestSymbols or setPortfolio runs, so calling setLatestSymbol or addToPortfolio before
 * that throws NullPointerException. A few getters return fixed numbers instead of fields.
 */
package com.valletro.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSettings {
    // the symbol lists hold Integers, newest first
    private static final int MAX_SYMBOLS = 20;

    private int language;
    private int themeIndex;
    private int upDownColor;
    private int dataUpdateMode;
    private int dataStorageVersion;
    private int dataLinkVersion;
    private int homeTab;
    private int teletextTab;
    private int dualQuoteSymbol;
    /**
     * Raw list of Integer symbols with the newest at index 0; TeletextQuoteView reads index 1 as
     * the symbol searched before the current one.
     */
    private ArrayList latestSymbols;
    /**
     * Raw list of Integer symbols, newest first, which has no duplicates as long as it is filled
     * only through addToPortfolio.
     */
    private ArrayList portfolio;
    private String portfolioName;
    private HashMap spreadTable;
    private List specialSpread;
    private boolean showBrokerName;
    private boolean showBrokerInterchangeTip;
    private boolean showBrokerScrollTip;
    private boolean powerSavingMode;
    private int newsFontSize;
    private int financialArticleScale;
    private int indicesAutoFlip;
    private int livePickRating;
    private String usQuotePreviousSearch;
    private boolean tAndCAgreement;
    private long lastUpdateTime;
    private long staticDataUpdateTime;
    private int myPortfolioMenuTipCount;
    private int etfPosition;
    private int industryConstituentsPosition;
    private int indexConstituentsPosition;
    private int industryTopTenPosition;
    private int livePickBullModel;
    private int livePickBearModel;
    private String aQuotePreviousSearch;
    private int appsVersionCode;
    private int defaultMarket;
    private long loginTime;
    private int loginLevel;

    public int getLanguage() { return language; }
    public void setLanguage(int language) { this.language = language; }
    public int getThemeIndex() { return themeIndex; }
    public void setThemeIndex(int themeIndex) { this.themeIndex = themeIndex; }
    public int getUpDownColor() { return upDownColor; }
    public void setUpDownColor(int upDownColor) { this.upDownColor = upDownColor; }
    public int getDataUpdateMode() { return dataUpdateMode; }
    public void setDataUpdateMode(int dataUpdateMode) { this.dataUpdateMode = dataUpdateMode; }
    public int getDataStorageVersion() { return dataStorageVersion; }
    /**
     * Version numbers are stored as given; nothing here compares or migrates them.
     */
    public void setDataStorageVersion(int version) { dataStorageVersion = version; }
    public int getDataLinkVersion() { return dataLinkVersion; }
    public void setDataLinkVersion(int version) { dataLinkVersion = version; }
    public int getHomeTab() { return homeTab; }
    public void setHomeTab(int homeTab) { this.homeTab = homeTab; }
    public int getTeletextTab() { return teletextTab; }
    public void setTeletextTab(int teletextTab) { this.teletextTab = teletextTab; }
    public int getDualQuoteSymbol() { return dualQuoteSymbol; }
    public void setDualQuoteSymbol(int symbol) { dualQuoteSymbol = symbol; }

    // Decimals for volume and turnover; not a stored setting.
    public int getDecimals() { return 2; }

    /**
     * Returns the live list, not a copy, so edits by callers change these settings directly.
     */
    public ArrayList getLatestSymbols() { return latestSymbols; }
    public void setLatestSymbols(ArrayList latestSymbols) { this.latestSymbols = latestSymbols; }

    // Moves the symbol to the front, dropping an older copy and the oldest beyond the limit.
    public void setLatestSymbol(int symbol) {
        // Boxing is needed: remove(s) then matches by value through remove(Object), whereas an int
        // argument would pick remove(int) and delete by position instead.
        Integer s = Integer.valueOf(symbol);
        latestSymbols.remove(s);
        // Re-inserting at index 0 keeps the list newest first, so a symbol already present just
        // moves to the front without changing the size.
        latestSymbols.add(0, s);
        // Only a brand-new symbol can push the size past the cap, and only by one. For example, a
        // full list of 20 grows to 21, and the element now at index 20, the oldest, is removed.
        if (latestSymbols.size() > MAX_SYMBOLS) {
            latestSymbols.remove(MAX_SYMBOLS);
        }
    }

    /**
     * Returns the live list; anything added through it bypasses the cap and the duplicate check in
     * addToPortfolio.
     */
    public ArrayList getPortfolio() { return portfolio; }
    public void setPortfolio(ArrayList portfolio) { this.portfolio = portfolio; }

    // Adds the symbol at the front; false when it is already there or the portfolio is full.
    public boolean addToPortfolio(int symbol) {
        // Boxed so that contains compares by Integer value.
        Integer s = Integer.valueOf(symbol);
        // Duplicates and a 21st entry are refused rather than evicting anything, unlike
        // setLatestSymbol. For example, with 20 entries any new symbol returns false and the list
        // is unchanged.
        if (portfolio.contains(s) || portfolio.size() >= MAX_SYMBOLS) {
            return false;
        }
        // Newest entries go first, matching the order of the recent-symbols list.
        portfolio.add(0, s);
        return true;
    }

    public void markPortfolioUpdated() { }
    public String getPortfolioName() { return portfolioName; }
    public void setPortfolioName(String portfolioName) { this.portfolioName = portfolioName; }
    public HashMap getSpreadTable() { return spreadTable; }
    public void setSpreadTable(HashMap spreadTable) { this.spreadTable = spreadTable; }
    public List getSpecialSpread() { return specialSpread; }
    public void setSpecialSpread(List specialSpread) { this.specialSpread = specialSpread; }
    public boolean isShowBrokerName() { return showBrokerName; }
    public void setShowBrokerName(boolean show) { showBrokerName = show; }
    public boolean isShowBrokerInterchangeTip() { return showBrokerInterchangeTip; }
    public void setShowBrokerInterchangeTip(boolean show) { showBrokerInterchangeTip = show; }
    public boolean isShowBrokerScrollTip() { return showBrokerScrollTip; }
    public void setShowBrokerScrollTip(boolean show) { showBrokerScrollTip = show; }
    public boolean isPowerSavingMode() { return powerSavingMode; }
    public void setPowerSavingMode(boolean powerSavingMode) { this.powerSavingMode = powerSavingMode; }
    public int getNewsFontSize() { return newsFontSize; }
    public void setNewsFontSize(int newsFontSize) { this.newsFontSize = newsFontSize; }
    public int getFinancialArticleScale() { return financialArticleScale; }
    public void setFinancialArticleScale(int scale) { financialArticleScale = scale; }
    public int getIndicesAutoFlip() { return indicesAutoFlip; }
    public void setIndicesAutoFlip(int indicesAutoFlip) { this.indicesAutoFlip = indicesAutoFlip; }
    public int getLivePickRating() { return livePickRating; }
    public void setLivePickRating(int livePickRating) { this.livePickRating = livePickRating; }
    public String getUsQuotePreviousSearch() { return usQuotePreviousSearch; }
    public void setUsQuotePreviousSearch(String search) { usQuotePreviousSearch = search; }
    public boolean isTAndCAgreement() { return tAndCAgreement; }
    public void setTAndCAgreement(boolean agreed) { tAndCAgreement = agreed; }
    public long getLastUpdateTime() { return lastUpdateTime; }
    public void setLastUpdateTime(long time) { lastUpdateTime = time; }
    public long getStaticDataUpdateTime() { return staticDataUpdateTime; }
    public void setStaticDataUpdateTime(long time) { staticDataUpdateTime = time; }
    public void setMyPortfolioMenuTipCount(int count) { myPortfolioMenuTipCount = count; }
    public void setEtfPosition(int position) { etfPosition = position; }
    public void setIndustryConstituentsPosition(int position) { industryConstituentsPosition = position; }
    public void setIndexConstituentsPosition(int position) { indexConstituentsPosition = position; }
    public void setIndustryTopTenPosition(int position) { industryTopTenPosition = position; }
    public void setLivePickBullModel(int model) { livePickBullModel = model; }
    public void setLivePickBearModel(int model) { livePickBearModel = model; }
    public void setAQuotePreviousSearch(String search) { aQuotePreviousSearch = search; }
    public void setAppsVersionCode(int code) { appsVersionCode = code; }
    public void setDefaultMarket(int market) { defaultMarket = market; }
    // Chart type, quote chart style and period; not stored settings.
    public int getChartType() { return 0; }
    public int getQuoteChartStyle() { return 2; }
    public int getQuoteChartPeriod() { return 0; }
    public long getLoginTime() { return loginTime; }
    public void setLoginTime(long loginTime) { this.loginTime = loginTime; }
    public int getLoginLevel() { return loginLevel; }
    public void setLoginLevel(int loginLevel) { this.loginLevel = loginLevel; }
}
