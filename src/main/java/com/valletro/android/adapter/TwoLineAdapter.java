/*
 * Implements the BaseAdapter contract over a raw List: the count, the item and the row id come
 * straight from the list and the item's index. getView reuses a recycled row or inflates the
 * platform two-line layout, then passes the item and both text views to the subclass's bind.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list shown in two-line rows; each adapter fills the two lines from its own item type.
 */
abstract class TwoLineAdapter extends BaseAdapter {
    final Context context;
    /**
     * Left non-final and package-visible so subclasses can swap in a new list.
     */
    List items;

    TwoLineAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    abstract void bind(Object item, TextView text1, TextView text2);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain indices, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                android.R.layout.simple_list_item_2, parent, false);
        bind(items.get(position), (TextView) row.findViewById(android.R.id.text1),
                (TextView) row.findViewById(android.R.id.text2));
        return row;
    }
}
