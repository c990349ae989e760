/*
 * Binds a list of HomeMenuItem objects to rows by position. New rows are inflated from the given
 * layout, and recycled rows are reused.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valletro.android.model.HomeMenuItem;

import java.util.List;

/**
 * Home menu rows: the row layout's root is a TextView showing the title with the icon on its
 * left. A disabled item cannot be chosen.
 */
public class HomeMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List items;
    private final int rowLayoutId;

    public HomeMenuAdapter(Context context, List items, int rowLayoutId) {
        this.context = context;
        this.items = items;
        this.rowLayoutId = rowLayoutId;
    }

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
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, so clicks on disabled items
        // are ignored.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return ((HomeMenuItem) items.get(position)).isEnabled();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(rowLayoutId, parent, false));
        HomeMenuItem item = (HomeMenuItem) items.get(position);
        String title = item.getTitle();
        if (title == null) {
            // An explicit title wins. Otherwise the string resource is used, and a title ID of 0
            // gives empty row text.
            title = item.getTitleId() != 0 ? context.getString(item.getTitleId()) : "";
        }
        row.setText(title);
        // An icon ID of 0 clears the left drawable, which also resets a recycled row that showed
        // another icon.
        row.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
        // Setting the enabled state on every bind keeps a recycled row from carrying over its
        // previous state.
        row.setEnabled(item.isEnabled());
        return row;
    }
}
