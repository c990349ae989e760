/*
 * Splits one symbol;name;quantity record into three trimmed strings and keeps them as text.
 */
package com.valletro.android.model;

import java.io.Serializable;

public class PortfolioStock implements Serializable {
    private final String symbol;
    private final String name;
    private final String quantity;

    // Record: symbol;name;quantity
    public PortfolioStock(String record) {
        // The ";;" padding with limit -1 always yields at least three fields, for example "5;ABC"
        // gives ["5", "ABC", "", ""] with quantity "".
        String[] v = (record + ";;").split(";", -1);
        symbol = v[0].trim();
        name = v[1].trim();
        quantity = v[2].trim();
    }

    public String getSymbol() { return symbol; }
    public String getName() { return name; }
    public String getQuantity() { return quantity; }
}
