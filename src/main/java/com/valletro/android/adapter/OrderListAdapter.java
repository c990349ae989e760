package com.valletro.android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valletro.abci.R;
import com.valletro.android.data.OrderItem;

import java.util.List;

/**
 * One row per order: side, code and name over quantity (filled/ordered when both are known), price,
 * status (in its colour) and time.
 */
public class OrderListAdapter extends TwoLineAdapter {

    public OrderListAdapter(Context context, List orders) {
        super(context, orders);
    }

    @Override
    void bind(Object item, TextView text1, TextView text2) {
        OrderItem order = (OrderItem) item;
        text1.setText(context.getString(order.isBuy() ? R.string.buy : R.string.sell) + " "
                + order.getStockCode() + " " + order.getStockName());
        text2.setText(order.getQuantity() + "/" + order.getOrderQuantity()
                + " @ " + order.getPrice() + "  "
                + order.getStatusText() + "  " + order.getDateText() + " " + order.getTimeText());
        text2.setTextColor(order.getStatusColor());
    }
}
