/*
 * Splits one productId;productCode;name record into three trimmed strings, and toString exposes
 * the name for list display.
 */
package com.valletro.android.model;

public class ProductItem {
    private final String productId;
    private final String productCode;
    private final String name;

    // Record: productId;productCode;name
    public ProductItem(String record) {
        // The ";;" padding keeps v[2] in range: "7" splits to ["7", "", ""], giving empty code and
        // name.
        String[] v = (record + ";;").split(";", -1);
        productId = v[0].trim();
        productCode = v[1].trim();
        name = v[2].trim();
    }

    public String getProductId() { return productId; }
    public String getProductCode() { return productCode; }
    public String getName() { return name; }

    // the type spinner's ArrayAdapter shows this text
    public String toString() { return name; }
}
