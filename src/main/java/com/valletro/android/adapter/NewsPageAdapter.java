/*
 * A StockPageAdapter for portfolio news that adds no behaviour and passes all three arguments to
 * the superclass.
 */
package com.valletro.android.adapter;

import android.view.View;

import com.valletro.dzh.PortfolioAnywhereDetailActivity;

public class NewsPageAdapter extends StockPageAdapter {

    public NewsPageAdapter(PortfolioNewsAdapter adapter, PortfolioAnywhereDetailActivity activity,
            View placeholder) {
        super(adapter, activity, placeholder);
    }
}
