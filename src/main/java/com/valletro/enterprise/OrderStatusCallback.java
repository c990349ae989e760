/*
 * Receives order status results for the status screen. An error result closes the progress dialog
 * and shows the code and message. A good result goes to OrderListRefresher on the UI thread unless
 * the activity is finishing, and the refresher closes the dialog itself; exceptions go to
 * showOrderStatusFailure.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trade.OrderStatusResult;

final class OrderStatusCallback extends BaseCallback
{
  @Override
  public final void onResult(Object result)
  {
    if (result instanceof OrderStatusResult)
    {
      OrderStatusResult r = (OrderStatusResult) result;
      if (r.isError())
      {
        activity.progressDialog.dismiss();
        EnterpriseOrderStatusActivity.showOrderStatusError(activity, r.getErrorCode(),
            r.getErrorMessage());
      }
      else
      {
        if (!activity.isFinishing()) activity.runOnUiThread(new OrderListRefresher(OrderStatusCallback.this, result));
      }
    }
  }

  @Override
  public final void onError(Exception e)
  {
    EnterpriseOrderStatusActivity.showOrderStatusFailure(activity, e);
  }

  OrderStatusCallback(EnterpriseOrderStatusActivity activity)
  {
    this.activity = activity;
  }

  final EnterpriseOrderStatusActivity activity;
}
