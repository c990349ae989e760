/*
 * Receives the result of a cancel-order request for the order status screen. An error result is
 * first reported through showCancelOrderError's sibling showCancelOrderResult; then any cancel
 * result goes to CancelOrderRunnable on the UI thread unless the activity is finishing.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trade.CancelOrderResult;

final class CancelOrderCallback extends BaseCallback
{
  @Override
  public final void onResult(Object result)
  {
    // Results of any other type are dropped without a message.
    if (result instanceof CancelOrderResult)
    {
      CancelOrderResult r = (CancelOrderResult) result;
      if (r.isError())
      {
        EnterpriseOrderStatusActivity.showCancelOrderResult(activity, r.getErrorCode(),
            r.getErrorMessage());
      }
      // Error results are posted too; the runnable picks its path by isError.
      if(!activity.isFinishing())activity.runOnUiThread(new CancelOrderRunnable(this, result));
    }
  }

  @Override
  public final void onError(Exception e)
  {
    EnterpriseOrderStatusActivity.showCancelOrderError(activity, e);
  }

  CancelOrderCallback(EnterpriseOrderStatusActivity activity)
  {
    this.activity = activity;
  }

  final EnterpriseOrderStatusActivity activity;
}
