/*
 * Reads a list reply to action 511 one order row at a time: moveTo selects the row, and each
 * getter reads a fixed column, with a column missing from the row read as "".
 */
package com.valletro.trade;

import com.valletro.trading.TEOResponse;

import java.util.Calendar;

/**
 * One row per order: orderNo|stockCode|stockName|side|price|quantity|filledQuantity|status|time|flag
 * (side "B" or "S", time in epoch milliseconds, flag "1" while the order is open)
 */
public class OrderStatusResult extends TEOResponse {

    public String getOrderNo() {
        return cell(0);
    }

    public String getStockCode() {
        return cell(1);
    }

    public String getStockName() {
        return cell(2);
    }

    public char getSide() {
        // An empty side column reads as 'S'.
        return cell(3).length() > 0 ? cell(3).charAt(0) : 'S';
    }

    public String getPrice() {
        return cell(4);
    }

    public String getOrderQuantity() {
        return cell(5);
    }

    public String getQuantity() {
        return cell(6);
    }

    public String getStatusCode() {
        return cell(7);
    }

    public Calendar getOrderCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis((long) toDouble(cell(8)));
        return calendar;
    }

    public String getOrderTimeText() {
        // %tT formats as 24-hour HH:mm:ss, e.g. 09:05:07.
        return String.format("%tT", getOrderCalendar());
    }

    public boolean isFlagged() {
        // A missing column reads as "", so the order counts as not flagged.
        return cell(9).equals("1");
    }
}
