/*
 * Listens for order broadcasts for the status screen. A status response from either handled source
 * replaces the activity's order list with copies of the sent items, each given a label and colour
 * from the activity's tables. It then refreshes the list and closes the progress dialog. An order
 * response shows a dialog saying the cancel request was sent. Other actions, and intents with no
 * action, are ignored.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valletro.abci.R;
import com.valletro.android.QuoteUtils;
import com.valletro.android.data.OrderItem;

import java.util.ArrayList;

final class OrderStatusReceiver extends BroadcastReceiver
{
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (action != null)
    {
      if (action.equals("com.valletro.abci.action.EBROKER_ORDER_STATUS_RESPONSE")
          || action.equals("com.valletro.abci.action.TOPTRADER_ORDER_STATUS_RESPONSE"))
      {
        // Items are copied into new OrderItems rather than added as received, so only the fields
        // set below, plus the looked-up label and colour, reach the list.
        ArrayList orderList = (ArrayList) intent.getSerializableExtra("stock_list");
        activity.orderList.clear();
        for (int i = 0; i < orderList.size(); i++)
        {
          OrderItem order = (OrderItem) orderList.get(i);
          OrderItem item = new OrderItem();
          item.setOrderNo(order.getOrderNo());
          item.setStockName(order.getStockName());
          item.setStockCode(order.getStockCode());
          item.setBuy(order.isBuy());
          item.setQuantity(order.getQuantity());
          item.setOrderQuantity(order.getOrderQuantity());
          item.setPrice(order.getPrice());
          item.setFlagged(order.isFlagged());
          item.setStatusCode(order.getStatusCode());
          // Same lookup as OrderListRefresher: an unknown code gets an empty label and the unknown
          // colour, and statusColors is read only for known codes.
          String statusText = (String) activity.statusLabels.get(order.getStatusCode());
          if (statusText == null)
          {
            statusText = "";
            item.setStatusColor(activity.getResources().getColor(
                R.color.enterprise_order_status_unknown));
          }
          else
          {
            item.setStatusColor(((Integer) activity.statusColors.get(order.getStatusCode()))
                .intValue());
          }
          item.setStatusText(statusText);
          // Date and time texts are taken as sent, not formatted again. No combined date-time or
          // order-time text is set here, unlike the list built from OrderStatusResult.
          item.setDateText(order.getDateText());
          item.setTimeText(order.getTimeText());
          item.setTimeMillis(order.getTimeMillis());
          activity.orderList.add(item);
        }
        // The list is sorted and shown after the loop, also when it was emptied.
        activity.refreshList();
        activity.progressDialog.dismiss();
      }
      else if (action.equals("com.valletro.abci.action.EBROKER_ORDER_RESPONSE")
          || action.equals("com.valletro.abci.action.TOPTRADER_ORDER_RESPONSE"))
      {
        // The dismiss listener comes from getDismissListener rather than from the activity itself.
        activity.dialog = QuoteUtils.createDialog(activity, activity
            .getString(R.string.enterprise_order_status_cancel_order), activity
            .getString(R.string.enterprise_order_status_request_sent), activity
            .getString(R.string.ok));
        activity.dialog.setOnDismissListener(EnterpriseOrderStatusActivity
            .getDismissListener(activity));
        activity.dialog.show();
      }
    }
  }

  OrderStatusReceiver(EnterpriseOrderStatusActivity activity)
  {
    super();
    this.activity = activity;
  }

  final EnterpriseOrderStatusActivity activity;
}
