/*
 * Fills TwoLineAdapter's two text lines for each currency row, and reset empties the list.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valletro.android.model.CurrencyCash;

import java.util.List;

/**
 * One row per currency: the currency over its cash balance and buying power.
 */
public class CurrencyCashAdapter extends TwoLineAdapter {

    public CurrencyCashAdapter(Context context, List rows) {
        super(context, rows);
    }

    public void reset() {
        // Clearing and then notifying makes the list redraw with no rows.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    void bind(Object item, TextView text1, TextView text2) {
        CurrencyCash cash = (CurrencyCash) item;
        text1.setText(cash.getCurrency());
        // String joining prints a missing value as "null", for example "1000 / null".
        text2.setText(cash.getCashBalance() + " / " + cash.getBuyingPower());
    }
}
