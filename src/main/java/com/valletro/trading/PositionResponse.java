/*
 * Reads holding rows from an action 514 reply as strings; moveTo selects the row, and a column
 * missing from it reads as "".
 */
package com.valletro.trading;

/**
 * One row per holding: stockCode|stockName|quantity|averagePrice|marketValue
 */
public class PositionResponse extends TEOResponse {

    public String getStockCode() {
        return cell(0);
    }

    public String getStockName() {
        return cell(1);
    }

    public String getQuantity() {
        return cell(2);
    }

    public String getAveragePrice() {
        return cell(3);
    }

    public String getMarketValue() {
        return cell(4);
    }
}
