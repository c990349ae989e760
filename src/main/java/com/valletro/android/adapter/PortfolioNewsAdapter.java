/*
 * Flattens sections, each a title plus a NewsHeadlineAdapter, into one list: every section takes
 * one title row and then its adapter's rows. locate maps a flat position to a section and a row
 * within it. getCount, getItem, getView and the enabled checks all depend on that mapping, so
 * titles and sections must stay the same length, which addSection keeps.
 */
package com.valletro.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * News sections, each a title row followed by its group's headlines.
 */
public class PortfolioNewsAdapter extends BaseAdapter {
    private final Context context;
    private final List titles = new ArrayList();
    private final List sections = new ArrayList();

    public PortfolioNewsAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        titles.clear();
        sections.clear();
    }

    public void addSection(String title, NewsHeadlineAdapter adapter) {
        titles.add(title);
        sections.add(adapter);
    }

    // {section index, position in the section, or -1 for the title row}
    private int[] locate(int position) {
        for (int i = 0; i < sections.size(); i++) {
            int count = ((BaseAdapter) sections.get(i)).getCount();
            // Position 0 within a section is its title, and positions 1 to count are headlines.
            // With sections of 2 and 3 items, flat position 4 skips the first section's 3 rows,
            // leaving 1, which is headline 0 of section 1.
            if (position <= count) {
                return new int[] { i, position - 1 };
            }
            position -= count + 1;
        }
        // Positions past the last section give {-1, -1}.
        return new int[] { -1, -1 };
    }

    public int getGroupIndex(int position) {
        return locate(position)[0];
    }

    public int getItemPosition(int position) {
        return locate(position)[1];
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            count += ((BaseAdapter) sections.get(i)).getCount() + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? titles.get(at[0]) : ((BaseAdapter) sections.get(at[0])).getItem(at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep title and headline views in separate recycling pools, so a
        // convertView reaching either branch of getView is of the right kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemPosition(position) < 0 ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows are not clickable.
        return getItemPosition(position) >= 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            return ((BaseAdapter) sections.get(at[0])).getView(at[1], convertView, parent);
        }
        TextView title = (TextView) (convertView != null ? convertView : LayoutInflater.from(
                context).inflate(android.R.layout.simple_list_item_1, parent, false));
        title.setText((String) titles.get(at[0]));
        return title;
    }
}
