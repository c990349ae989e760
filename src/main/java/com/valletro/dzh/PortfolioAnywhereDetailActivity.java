/*
 * Shows one portfolio's stock details, news or allocation, with a spinner to switch portfolios and
 * a ViewPager for the result pages. A tab click, page swipe, spinner pick or later resume sets
 * currentPage and calls loadTab. loadTab shows the progress dialog and starts a DataRequestTask.
 * createList turns a reply string into a one-item list, and onDataLoaded applies that list to the
 * page dots, the header and the active tab's adapter. Every request URL is built from accountId,
 * portfolioId and currentPage, so these must be set before loadTab runs.
 */
package com.valletro.dzh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.android.AppConstants;
import com.valletro.android.AppStorage;
import com.valletro.android.QuoteUtils;
import com.valletro.android.UrlBuilder;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.adapter.NewsPageAdapter;
import com.valletro.android.adapter.PortfolioNewsAdapter;
import com.valletro.android.adapter.PortfolioStockAdapter;
import com.valletro.android.adapter.StockPageAdapter;
import com.valletro.android.model.AppSettings;
import com.valletro.android.data.NewsHeadline;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.android.model.PortfolioNewsGroup;
import com.valletro.android.model.PortfolioStock;
import com.valletro.android.view.PortfolioAnywhereDetailMenuBar;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Portfolio screen with three tabs chosen through the menu bar: index 0 is details (request "46"),
 * 1 is news ("47") and 2 is allocation ("48"). The index-to-request mapping is repeated in
 * onPageSelected, onItemSelected and onResume, so all of them must change together.
 */
public class PortfolioAnywhereDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Fills a portfolio header view with name, page number, principal, market cap and profit, and
     * does nothing for a null summary. The profit text joins symbol, profit, "/", symbol, rate and
     * "%". With symbol "$", profit "120" and rate "3.5" it reads "$120/$3.5%", and with an empty
     * symbol it reads "120/3.5%". A non-empty symbol always gets the rise colour. With an empty
     * symbol, a leading '-' picks the drop colour and anything else the theme's unchanged colour,
     * so the profit text must then be non-empty because its first character is read.
     */
    public static void bindPortfolioView(Context context, View portfolioView, PortfolioAnywhereSummary summaryObject) {
        if (summaryObject != null) {
            final AppSettings appSettings = AppStorage.loadAppSettings(context);
            TextView portfolioNameText = (TextView) portfolioView.findViewById(R.id.text_view_name);
            TextView pageNoText = (TextView) portfolioView.findViewById(R.id.text_view_page_no);
            TextView profitText = (TextView) portfolioView.findViewById(R.id.text_view_profit);
            TextView principalText = (TextView) portfolioView.findViewById(R.id.text_view_principal);
            TextView marketCapText = (TextView) portfolioView.findViewById(R.id.text_view_market_cap);
            portfolioNameText.setText(summaryObject.getName());
            pageNoText.setText(summaryObject.getPageNo());
            principalText.setText(summaryObject.getPrincipal());
            marketCapText.setText(summaryObject.getMarketCap());
            profitText.setText(summaryObject.getCurrencySymbol() + summaryObject.getProfit() + "/" + summaryObject.getCurrencySymbol() + summaryObject.getProfitRate() + "%");
            if (summaryObject.getCurrencySymbol().length() > 0) {
                profitText.setTextColor(context.getResources().getColor(AppConstants.RISE_COLORS[1][appSettings.getUpDownColor()]));
            }
            else {
                if (summaryObject.getProfit().charAt(0) == '-') {
                    profitText.setTextColor(context.getResources().getColor(AppConstants.DROP_COLORS[1][appSettings.getUpDownColor()]));
                }
                else {
                    profitText.setTextColor(context.getResources().getColor(AppConstants.UNCHANGED_COLORS[appSettings.getThemeIndex()]));
                }
            }
        }
    }
    private boolean resumed = false; // set after the first onResume(), later resumes reload the current tab
    /**
     * Number of result pages in the last loaded summary. It sizes the dot row and both page
     * adapters.
     */
    private int pageCount;
    /**
     * 1-based page being shown, equal to the pager position plus one. It is reset to 1 on every
     * tab or portfolio change and is sent in each request URL.
     */
    private int currentPage;
    private String accountId;
    private String portfolioId;
    private LinearLayout pagerDotLayout;
    private PortfolioAnywhereDetailMenuBar menuBar;
    private TextView methodText;
    private TextView lastUpdateText;
    private Spinner summarySpinner;
    private View chartHeaderView;
    private WebView webView;
    private LinearLayout detailsLayout;
    private ViewPager viewPager;

    private PortfolioNewsAdapter newsAdapter;
    private PortfolioStockAdapter stockAdapter;
    private ArrayAdapter<PortfolioAnywhereSummary> headerAdapter;
    private StockPageAdapter stockPageAdapter;
    private NewsPageAdapter newsPageAdapter;

    /**
     * Portfolio summaries from the launching bundle. They back the spinner and are searched for
     * portfolioId in onCreate.
     */
    private List portfolios;
    /**
     * Summary from the most recent load. The edit screen receives it, and news clicks read their
     * headline lists from it.
     */
    private PortfolioAnywhereSummary currentPortfolio;
    private View placeholderView;

    @Override
    public final void onDataLoaded(String requestId, List dataList) {
        // An empty list comes from a "1" or "2" reply in createList. It is ignored, and the screen
        // keeps its previous content.
        if (dataList.size() != 0) {
            currentPortfolio = (PortfolioAnywhereSummary) dataList.get(0);
            // The page count arrives as text, and parseInt throws on a non-numeric value. With
            // zero pages the details layout is hidden, but the header below is still updated.
            pageCount = Integer.parseInt(currentPortfolio.getPageCount());
            if (pageCount == 0) {
                getDetailsLayout().setVisibility(View.INVISIBLE);
            }
            getStockPageAdapter().setPageCount(pageCount);
            getNewsPageAdapter().setPageCount(pageCount);
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout dotLayout = getPagerDotLayout();
            dotLayout.removeAllViews();
            // one dot per page, the current page highlighted
            for (int i = 0; i < pageCount; i++) {
                View pagerDotView = inflater.inflate(R.layout.pager_dot, null);
                // currentPage is 1-based and i is 0-based, so with currentPage 2 the second dot (i
                // = 1) is highlighted.
                if (currentPage == i + 1) {
                    pagerDotView.findViewById(R.id.image_view_dot).setVisibility(View.GONE);
                    pagerDotView.findViewById(R.id.image_view_dot_highlight).setVisibility(View.VISIBLE);
                }
                dotLayout.addView(pagerDotView);
            }
            getLastUpdateText().setText(currentPortfolio.getLastUpdateTime());
            getStockPageAdapter().setSummary( currentPortfolio);
            getNewsPageAdapter().setSummary(currentPortfolio);
            PortfolioAnywhereDetailActivity.bindPortfolioView(this, getProfitView(), currentPortfolio);
            // Only details and news refill a list adapter. An allocation ("48") reply updates just
            // the header, the dots and the page counts, since that tab's content is the WebView.
            if (requestId.equals("46")) {
                getStockAdapter().setStocks(currentPortfolio.getStocks());
                getStockAdapter().notifyDataSetChanged();
                getStockPageAdapter().refresh();
            } else if (requestId.equals("47")) {
                // Sections are cleared first so that a reload does not append duplicate groups.
                // Each news group becomes one section titled by its code and label.
                getNewsAdapter().clear();
                List groups = currentPortfolio.getNewsGroups();
                for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
                    PortfolioNewsGroup newsGroup = (PortfolioNewsGroup) iterator.next();
                    getNewsAdapter().addSection( newsGroup.getCode() + " " + newsGroup.getLabel(), new NewsHeadlineAdapter(this, newsGroup.getHeadlines()));
                }
                getNewsPageAdapter().refresh();
            }
        }
    }
    
    /**
     * Handles only the three portfolio request ids; any other id returns null. A reply of exactly
     * "1" or "2" gives an empty list. Any other text is parsed into one summary, with 0, 1 or 2 as
     * the second constructor argument for details, news or allocation.
     */
    @Override
    public final List createList(String requestId, String resultString) {
        List dataList = null;
        if (requestId.equals("46")) {
            dataList = new Vector();
            if (!resultString.equals("1") && !resultString.equals("2")) {
                dataList.add(new PortfolioAnywhereSummary(resultString, 0));
            }
        } else if (requestId.equals("47")) {
            dataList = new Vector();
            if (!resultString.equals("1") && !resultString.equals("2")) {
                dataList.add(new PortfolioAnywhereSummary(resultString, 1));
            }
        } else if (requestId.equals("48")) {
            dataList = new Vector();
            if (!resultString.equals("1") && !resultString.equals("2")) {
                dataList.add(new PortfolioAnywhereSummary(resultString, 2));
            }
        }
        return dataList;
    }

    /**
     * Shows a tab and requests its data.
     * @param requestId
     *            request id of the tab ("46" details, "47" news, "48" allocation)
     */
    private void loadTab(String requestId) {
        if (requestId.equals("46")) {
            getDetailsLayout().setVisibility(View.VISIBLE);
            MWinner app = (MWinner) getApplication();
            // The label reads real-time only for page 1 or in teletext mode. From page 2 on,
            // outside teletext, it shows the delayed-quote text.
            if (currentPage == 1 || app.isTeletextMode()) {
                getMethodText().setText(R.string.real_time_by_request);
            } else {
                getMethodText().setText(R.string.portfolio_anywhere_delay_quote);
            }
            progressDialog.show();
            dataRequestTask = new DataRequestTask(this);
            // Only the details URL carries the teletext flag. News and allocation use the page URL
            // instead.
            dataRequestTask.execute(new String[]{"46", UrlBuilder.buildPortfolioUrl(accountId, portfolioId, settings.getLanguage(), currentPage, app.isTeletextMode())});
            this.showPlaceholder(placeholderView);
        } else if (requestId.equals("47")) {
            getDetailsLayout().setVisibility(View.VISIBLE);
            getMethodText().setText(R.string.real_time_by_request);
            progressDialog.show();
            dataRequestTask = new DataRequestTask(this);
            dataRequestTask.execute(new String[]{"47", UrlBuilder.buildPortfolioPageUrl(accountId, portfolioId, settings.getLanguage(), currentPage)});
            this.showPlaceholder(placeholderView);
        } else if (requestId.equals("48")) {
            // Allocation hides the details list and loads the chart into the WebView. It still
            // starts a "48" request, whose reply refreshes only the header and the dots.
            getDetailsLayout().setVisibility(View.INVISIBLE);
            getMethodText().setText(R.string.real_time_by_request);
            getWebView().loadUrl(UrlBuilder.buildAllocationUrl(this, accountId, portfolioId, settings.getLanguage(), settings.getThemeIndex()));
            progressDialog.show();
            dataRequestTask = new DataRequestTask(this);
            dataRequestTask.execute(new String[]{"48", UrlBuilder.buildPortfolioPageUrl(accountId, portfolioId, settings.getLanguage(), currentPage)});
        }
    }

    // Reloads the current tab for the page at the given index.
    @Override
    public final void onPageSelected(int position) {
        // Pager positions are 0-based and pages are 1-based, so position 2 requests page 3. On the
        // allocation tab a swipe only updates currentPage and loads nothing.
        currentPage = position + 1;
        switch (getMenuBar().getSelectedIndex()) {
        case 0 :
            loadTab("46");
            break;
        case 1 :
            loadTab("47");
            break;
        default :
            break;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    
    @Override
    public void onClick(View view) {
        Bundle bundle = null;
        switch (view.getId()) {
        case R.id.layout_chart_header:
            // Tapping the portfolio header opens the spinner's drop-down.
            summarySpinner.performClick();
            break;
        case R.id.checked_text_view_portfolio_news:
            // The menu index is set first because onPageSelected, onItemSelected and onResume read
            // it to decide what to reload. The pager then gets this tab's adapter, and currentPage
            // returns to 1 before the request.
            getMenuBar().setSelectedIndex(1);
            titleBar.hideButton(R.id.button_edit);
            currentPage = 1;
            viewPager.setAdapter(getNewsPageAdapter());
            loadTab("47");
            String trackerId = QuoteUtils.buildPagePrefix(this.getApplication(), settings.getLanguage(), false, true, true) + "portfolionews";
            QuoteUtils.resetPageState();
            trackPage(trackerId);
            break;
        case R.id.checked_text_view_portfolio_details:
            getMenuBar().setSelectedIndex(0);
            titleBar.showButton(R.id.button_edit);
            currentPage = 1;
            viewPager.setAdapter(getStockPageAdapter());
            loadTab("46");
            trackerId = QuoteUtils.buildPagePrefix(this.getApplication(), settings.getLanguage(), false, true, true) + "portfoliodetails";
            QuoteUtils.resetPageState();
            trackPage(trackerId);
            break;
        case R.id.checked_text_view_asset_allocation:
            getMenuBar().setSelectedIndex(2);
            // Allocation leaves the pager's current adapter in place and only resets the page.
            titleBar.hideButton(R.id.button_edit);
            currentPage = 1;
            loadTab("48");
            trackerId = QuoteUtils.buildPagePrefix(this.getApplication(), settings.getLanguage(), false, true, true) + "portfolioallocation";
            QuoteUtils.resetPageState();
            trackPage(trackerId);
            break;
        case R.id.button_edit:
            bundle = new Bundle();
            // Before any load has finished, currentPortfolio is null and the edit screen gets a
            // bundle without "message".
            if (this.currentPortfolio != null) bundle.putSerializable("message", currentPortfolio);
            QuoteUtils.openActivity(this, PortfolioAnywhereDetailsEditActivity.class, true, bundle);
            break;
        default:
            super.onClick(view);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MWinner app = (MWinner) this.getApplication();
        // Without a session the login page opens, this screen closes and no views are set up.
        if (app.getLoginAccount() == null) {
            QuoteUtils.openPage(this, 101, false);
        }
        else {
            setContentView(R.layout.portfolio_anywhere_detail);
            super.setupViews();
            String trackerId = QuoteUtils.buildPagePrefix(this.getApplication(), settings.getLanguage(), false, true, true) + "portfoliodetails";
            QuoteUtils.resetPageState();
            trackPage(trackerId);
            // accountId stays null when the application has no account settings, and it is then
            // sent as null in the request URLs.
            if (app.getAccountSettings() != null) accountId = app.getAccountSettings().getAccountId();
            currentPage = 1;
            Bundle bundle = this.getIntent().getBundleExtra("bundle");
            // portfolioId and portfolios come only from the "bundle" extra. Both are used below
            // by the spinner and the matching loop, so the extra must carry them.
            if (bundle != null && bundle.getString("portfolio_anywhere_id") != null) {
                portfolioId = bundle.getString("portfolio_anywhere_id");
                portfolios = (List) bundle.getSerializable("headline_list");
            }
            getMenuBar().setOnClickListener(this);
            getMethodText();
            getLastUpdateText();
            summarySpinner = (Spinner) findViewById(R.id.spinner_portfolio_anywhere_summary_header);
            headerAdapter = new ArrayAdapter<PortfolioAnywhereSummary>(this, android.R.layout.simple_spinner_item, portfolios);
            headerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            summarySpinner.setPromptId(AppConstants.promptIds[47]);
            summarySpinner.setAdapter(headerAdapter);
            summarySpinner.setOnItemSelectedListener(this);
            chartHeaderView = findViewById(R.id.layout_chart_header);
            chartHeaderView.setOnClickListener(this);
            // This header hides the hyphen and page number, although bindPortfolioView still sets
            // the page text.
            chartHeaderView.findViewById(R.id.text_view_hyphen).setVisibility(View.GONE);
            chartHeaderView.findViewById(R.id.text_view_page_no).setVisibility(View.GONE);
                        
            getWebView().setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
            getWebView().setBackgroundColor(getResources().getColor(AppConstants.CHART_BG_COLORS[this.settings.getThemeIndex()]));
            newsAdapter = new PortfolioNewsAdapter(this);
            stockAdapter = new PortfolioStockAdapter(this, new Vector(), this.settings);
            getDetailsLayout();
            this.viewPager = (ViewPager) findViewById(R.id.view_pager);
            viewPager.setOnPageChangeListener(this);
            // Both page adapters wrap the list adapters created above, so onDataLoaded changes
            // their content through stockAdapter and newsAdapter.
            this.stockPageAdapter = new StockPageAdapter(stockAdapter, this, this.placeholderView);
            this.newsPageAdapter = new NewsPageAdapter(newsAdapter, this, this.placeholderView);
            // The details tab is the starting tab, which matches the "portfoliodetails" page
            // tracked above.
            viewPager.setAdapter(stockPageAdapter);
            getPagerDotLayout();
            
            // The spinner reports its selection through onItemSelected, which makes the first
            // request, because onResume skips its first call. If no summary id matches, the
            // spinner keeps position 0.
            for (int i = 0; i < portfolios.size(); i++) {
                PortfolioAnywhereSummary summary = (PortfolioAnywhereSummary) portfolios.get(i);
                if (portfolioId.equals(summary.getId())) {
                    summarySpinner.setSelection(i);
                    return;
                }
            }
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the list header and opens the spinner. Data rows are shifted by one, so row 3
        // maps to adapter index 2.
        if (position == 0) {
            summarySpinner.performClick();
        }
        else {
            int index = position - 1;
            if (index >= 0) {
                switch (getMenuBar().getSelectedIndex()) {
                case 1 :
                    Object item = this.newsAdapter.getItem(index);
                    if (item instanceof NewsHeadline) {
                        final NewsHeadline headline = (NewsHeadline) item;
                        Bundle args = new Bundle();
                        // groupIndex picks the news group and itemPosition the headline within it.
                        // The news screen gets a clone of that group's headline list together with
                        // the clicked item's position in it.
                        int groupIndex = newsAdapter.getGroupIndex(index);
                        int itemPosition = newsAdapter.getItemPosition(index);
                        args.putString("news_id", headline.getNewsId());
                        // Language 0 takes the second source id and every other language takes the
                        // first.
                        if (settings.getLanguage() == 0) {
                            args.putString("source_id", AppConstants.sourceIds[1]);
                        }
                        else {
                            args.putString("source_id", AppConstants.sourceIds[0]);
                        }
                        args.putInt("category_id", 61);
                        args.putInt("page_no", currentPage);
                        args.putInt("position", itemPosition);
                        args.putSerializable("headline_list", (Serializable) ((PortfolioNewsGroup) currentPortfolio.getNewsGroups().get(groupIndex)).getHeadlines().clone());
                        QuoteUtils.openActivity(this, NewsContentActivity.class, true, args);
                    }
                    break;
                case 0 :
                    // The stock's symbol opens the teletext screen in teletext mode and the quote
                    // screen otherwise.
                    PortfolioStock stock = (PortfolioStock) this.stockAdapter.getItem(index);
                    Bundle bundle = new Bundle();
                    bundle.putString("symbol", stock.getSymbol());
                    if (((MWinner)getApplication()).isTeletextMode()) {
                        QuoteUtils.openActivity(this, TeletextActivity.class, false, bundle);
                    } else {
                        QuoteUtils.openActivity(this, QuoteActivity.class, false, bundle);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picking a portfolio restarts at page 1 and reloads whichever of the three tabs is
        // active.
        PortfolioAnywhereSummary summary = (PortfolioAnywhereSummary) headerAdapter.getItem(position);
        currentPage = 1;
        portfolioId = summary.getId();
        // The pager goes back to its first page, as a tab switch does.
        viewPager.setAdapter(viewPager.getAdapter());
        switch (getMenuBar().getSelectedIndex()) {
        case 0 :
            loadTab("46");
            break;
        case 1 :
            loadTab("47");
            break;
        case 2 :
            loadTab("48");
            break;
        default :
            break;
        }
    }
    
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from another screen therefore shows fresh data, while the first resume leaves
        // loading to the spinner's initial selection.
        if (resumed) {
            switch (getMenuBar().getSelectedIndex()) {
            case 0 :
                loadTab("46");
                break;
            case 1 :
                loadTab("47");
                break;
            case 2 :
                loadTab("48");
                break;
            default :
                break;
            }
        }
        resumed = true;
    }
    
    /**
     * Views are found lazily on first use and cached, so any caller can use these getters before
     * or after onCreate's own lookups.
     */
    private LinearLayout getDetailsLayout() {
        if (this.detailsLayout == null) {
            this.detailsLayout = (LinearLayout) findViewById(R.id.layout_portfolio_anywhere_detail);
        }
        return detailsLayout;
    }

    private PortfolioNewsAdapter getNewsAdapter() {
        return newsAdapter;
    }

    private LinearLayout getPagerDotLayout() {
        if (this.pagerDotLayout == null) pagerDotLayout = (LinearLayout) findViewById(R.id.layout_pager_dot);
        return pagerDotLayout;
    }

    private TextView getMethodText() {
        if (this.methodText == null) methodText = (TextView) findViewById(R.id.text_view_method);
        return methodText;
    }
    
    private TextView getLastUpdateText() {
        if (this.lastUpdateText == null) lastUpdateText = (TextView) findViewById(R.id.text_view_last_update);
        return lastUpdateText;
    }
    
    private PortfolioStockAdapter getStockAdapter() {
        return stockAdapter;
    }

    private WebView getWebView() {
        if (this.webView == null) webView = (WebView) findViewById(R.id.web_view);
        return webView;
    }

    private PortfolioAnywhereDetailMenuBar getMenuBar() {
        if (this.menuBar == null) {
            this.menuBar = (PortfolioAnywhereDetailMenuBar) findViewById(R.id.layout_menu_bar);
        }
        return menuBar;
    }
    
    /**
     * The profit figures live in the chart header view, the same view that onCreate finds and
     * partly hides.
     */
    private View getProfitView() {
        if (this.chartHeaderView == null) chartHeaderView = findViewById(R.id.layout_chart_header);
        return chartHeaderView;
    }
    
    private StockPageAdapter getStockPageAdapter() {
        return stockPageAdapter;
    }

    private NewsPageAdapter getNewsPageAdapter() {
        return newsPageAdapter;
    }
}
