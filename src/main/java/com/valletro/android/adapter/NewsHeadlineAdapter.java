/*
 * Supplies TwoLineAdapter's bind for the NewsHeadline items that fill each PortfolioNewsAdapter
 * section. Each item must be a NewsHeadline, or the cast fails.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valletro.android.data.NewsHeadline;

import java.util.List;

/**
 * The headlines of one news group: title over date and time.
 */
public class NewsHeadlineAdapter extends TwoLineAdapter {

    public NewsHeadlineAdapter(Context context, List headlines) {
        super(context, headlines);
    }

    @Override
    void bind(Object item, TextView text1, TextView text2) {
        NewsHeadline headline = (NewsHeadline) item;
        text1.setText(headline.getTitle());
        text2.setText(headline.getDateTime());
    }
}
