/*
 * Builds each pager page as a new ListView that shares one row adapter and carries its own freshly
 * inflated portfolio header. The adapter tracks the headers of live pages so that setSummary can
 * rebind every page that already exists, while pages created later pick up the stored summary in
 * instantiateItem. instantiateItem adds a header to that list and destroyItem removes it through
 * the tag on the page's list. The page count changes only through setPageCount, and refresh
 * redraws both the shared rows and the pager.
 */
package com.valletro.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.valletro.abci.R;
import com.valletro.android.model.PortfolioAnywhereSummary;
import com.valletro.dzh.PortfolioAnywhereDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per portfolio page, each a list of the adapter's rows under a portfolio header. List
 * position 0 is the header.
 */
public class StockPageAdapter extends PagerAdapter {
    private final BaseAdapter listAdapter;
    private final PortfolioAnywhereDetailActivity activity;
    /**
     * Holds the headers of pages that currently exist, in creation order; each page's ListView is
     * tagged with its header so destroyItem can find the right one.
     */
    private final List headers = new ArrayList();
    private int pageCount;
    private PortfolioAnywhereSummary summary;

    public StockPageAdapter(BaseAdapter listAdapter, PortfolioAnywhereDetailActivity activity,
            View placeholder) {
        this.listAdapter = listAdapter;
        this.activity = activity;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // The pager must be notified after getCount changes, because ViewPager throws if the count
        // changes without this call.
        notifyDataSetChanged();
    }

    public void setSummary(PortfolioAnywhereSummary summary) {
        // Stored so pages created later bind the same summary; pages that already exist are
        // rebound in the loop below.
        this.summary = summary;
        for (int i = 0; i < headers.size(); i++) {
            PortfolioAnywhereDetailActivity.bindPortfolioView(activity, (View) headers.get(i),
                    summary);
        }
    }

    public void refresh() {
        listAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ListView list = new ListView(activity);
        View header = LayoutInflater.from(activity).inflate(R.layout.portfolio_anywhere_header,
                list, false);
        // Until setSummary has been called, the summary field is still null at this point.
        PortfolioAnywhereDetailActivity.bindPortfolioView(activity, header, summary);
        headers.add(header);
        list.setTag(header);
        // The header goes in before setAdapter, since older ListView releases accept header views
        // only before an adapter is set.
        list.addHeaderView(header);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(activity);
        container.addView(list);
        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Uses the header that instantiateItem tagged on the list; List.remove(Object) matches
        // through equals, which for views is identity.
        headers.remove(((View) object).getTag());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its ListView itself, so reference equality identifies it.
        return view == object;
    }
}
