/*
 * Splits a date;title record; appending ";" guarantees a title slot, which reads empty when the
 * title is missing.
 */
package com.valletro.android.data;

public class EventItem {
    private final String date;
    private final String title;

    // Record: date;title
    public EventItem(String record) {
        String[] v = (record + ";").split(";", -1);
        date = v[0].trim();
        title = v[1].trim();
    }
}
