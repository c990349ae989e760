/*
 * A Serializable holder of one order's identifiers, stock, quantities, price, side, status and
 * several time forms, each set and read on its own with no cross-checks.
 */
package com.valletro.android.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one, and previously serialized orders can no longer be read.
 */
public class OrderItem implements Serializable {
    private String orderNo;
    private String stockCode;
    private String stockName;
    private String quantity;
    private String orderQuantity;
    private String price;
    /**
     * Defaults to false, so an order whose side was never set reads as not a buy.
     */
    private boolean buy;
    private String statusCode;
    /**
     * Defaults to 0 until set; the value is stored without any check.
     */
    private int statusColor;
    private String statusText;
    private String dateText;
    private String timeText;
    /**
     * Nothing here keeps timeMillis in step with dateText, timeText, orderTimeText or
     * dateTimeText; each is set separately and can disagree with the others.
     */
    private long timeMillis;
    private boolean flagged;
    private String orderTimeText;
    private String dateTimeText;

    public String getOrderNo() { return orderNo; }
    public void setOrderNo(String orderNo) { this.orderNo = orderNo; }
    public String getStockCode() { return stockCode; }
    public void setStockCode(String stockCode) { this.stockCode = stockCode; }
    public String getStockName() { return stockName; }
    public void setStockName(String stockName) { this.stockName = stockName; }
    public String getQuantity() { return quantity; }
    public void setQuantity(String quantity) { this.quantity = quantity; }
    public String getOrderQuantity() { return orderQuantity; }
    public void setOrderQuantity(String quantity) { orderQuantity = quantity; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public boolean isBuy() { return buy; }
    public void setBuy(boolean buy) { this.buy = buy; }
    public String getStatusCode() { return statusCode; }
    public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
    public int getStatusColor() { return statusColor; }
    public void setStatusColor(int statusColor) { this.statusColor = statusColor; }
    public String getStatusText() { return statusText; }
    public void setStatusText(String statusText) { this.statusText = statusText; }
    public String getDateText() { return dateText; }
    public void setDateText(String dateText) { this.dateText = dateText; }
    public String getTimeText() { return timeText; }
    public void setTimeText(String timeText) { this.timeText = timeText; }
    public long getTimeMillis() { return timeMillis; }
    public void setTimeMillis(long timeMillis) { this.timeMillis = timeMillis; }
    public boolean isFlagged() { return flagged; }
    public void setFlagged(boolean flagged) { this.flagged = flagged; }
    public void setOrderTimeText(String text) { orderTimeText = text; }
    public void setDateTimeText(String text) { dateTimeText = text; }
}
