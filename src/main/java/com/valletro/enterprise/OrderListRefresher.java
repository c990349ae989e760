/*
 * Rebuilds the status screen's order list on the UI thread from an order status result. Each row
 * is copied into a new OrderItem and given a status label and colour from the activity's tables,
 * plus date and time texts in the activity's formats. The list then goes to refreshList, and the
 * progress dialog is closed. The result is read like a cursor, so moveTo must come before each
 * row's getters.
 */
package com.valletro.enterprise;

import com.valletro.abci.R;
import com.valletro.android.data.OrderItem;
import com.valletro.trade.OrderStatusResult;

import java.util.Calendar;

final class OrderListRefresher implements Runnable
{
  public final void run()
  {
    // OrderStatusCallback posts this only for OrderStatusResult instances, so the cast holds.
    OrderStatusResult r = (OrderStatusResult) result;
    int numberOfOrders = r.getRowCount();
    listener.activity.orderList.clear();
    for (int i = 0; i < numberOfOrders; i++)
    {
      r.moveTo(i);
      OrderItem order = new OrderItem();
      order.setOrderNo(r.getOrderNo());
      order.setStockCode(r.getStockCode());
      order.setStockName(r.getStockName());
      order.setOrderQuantity(r.getOrderQuantity());
      order.setQuantity(r.getQuantity());
      order.setPrice(r.getPrice());
      // Any side other than 'B' counts as a sell.
      order.setBuy(r.getSide() == 'B');
      order.setStatusCode(r.getStatusCode());
      order.setOrderTimeText(r.getOrderTimeText());
      order.setFlagged(r.isFlagged());
      // An unknown code gets an empty label and the fixed unknown colour. statusColors is read
      // only when a label exists, so both tables must hold the same codes.
      String statusText = (String) listener.activity.statusLabels.get(r.getStatusCode());
      if (statusText == null)
      {
        statusText = "";
        order.setStatusColor(listener.activity.getResources().getColor(
            R.color.enterprise_order_status_unknown));
      }
      else
      {
        order.setStatusColor(((Integer) listener.activity.statusColors.get(r.getStatusCode()))
            .intValue());
      }
      order.setStatusText(statusText);

      // All four time fields come from one Calendar, so they always agree. timeMillis is the value
      // the time comparators sort on.
      Calendar calendar = r.getOrderCalendar();
      order.setDateText(listener.activity.dateFormat.format(calendar.getTime()));
      order.setTimeText(listener.activity.timeFormat.format(calendar.getTime()));
      order.setTimeMillis(calendar.getTimeInMillis());
      order.setDateTimeText(listener.activity.dateFormat.format(calendar.getTime()) + " "
          + listener.activity.timeFormat.format(calendar.getTime()));
      listener.activity.orderList.add(order);
    }
    // The list is sorted and shown after the loop, also when it was emptied.
    listener.activity.refreshList();
    listener.activity.progressDialog.dismiss();
  }

  OrderListRefresher(OrderStatusCallback listener, Object result)
  {
    this.listener = listener;
    this.result = result;
  }

  final OrderStatusCallback listener;
  final Object result;
}
