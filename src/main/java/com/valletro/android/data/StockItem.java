/*
 * Splits a symbol;name record; appending ";" guarantees a name slot, which reads empty when the
 * name is missing.
 */
package com.valletro.android.data;

public class StockItem {
    private final String symbol;
    private final String name;

    // Record: symbol;name
    public StockItem(String record) {
        String[] v = (record + ";").split(";", -1);
        symbol = v[0].trim();
        name = v[1].trim();
    }
}
