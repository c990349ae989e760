/*
 * Shows portfolio stocks as two-line rows: the first line joins each stock's name and symbol with
 * a space, and the second shows its quantity.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valletro.android.model.AppSettings;
import com.valletro.android.model.PortfolioStock;

import java.util.List;

public class PortfolioStockAdapter extends TwoLineAdapter {

    public PortfolioStockAdapter(Context context, List stocks, AppSettings settings) {
        super(context, stocks);
    }

    /**
     * Swaps the backing list without notifying, so callers must call notifyDataSetChanged before
     * the rows redraw.
     */
    public void setStocks(List stocks) {
        items = stocks;
    }

    @Override
    void bind(Object item, TextView text1, TextView text2) {
        PortfolioStock stock = (PortfolioStock) item;
        text1.setText(stock.getName() + " " + stock.getSymbol());
        text2.setText(stock.getQuantity());
    }
}
