/*
 * Finishes a cancel-order request on the UI thread. On success it closes the open dialogs and
 * shows a "request received" dialog whose dismissal the activity handles; on error it shows the
 * server's message instead.
 */
package com.valletro.enterprise;

import com.valletro.abci.R;
import com.valletro.android.QuoteUtils;
import com.valletro.trade.CancelOrderResult;

final class CancelOrderRunnable implements Runnable
{
  public final void run()
  {
    CancelOrderResult r = (CancelOrderResult) result;
    if (!r.isError())
    {
      // The earlier dialog is cancelled before the field is overwritten, so no dialog is left on
      // screen without a reference to it.
      if (listener.activity.dialog != null)
      {
        listener.activity.dialog.cancel();
      }
      EnterpriseOrderStatusActivity.dismissCancelDialogs(listener.activity);

      listener.activity.dialog = QuoteUtils.createDialog(listener.activity, listener.activity
          .getString(R.string.enterprise_order_status_cancel_order), listener.activity
          .getString(R.string.enterprise_order_status_request_received), listener.activity
          .getString(R.string.ok));
      listener.activity.dialog.setOnDismissListener(listener.activity);
      listener.activity.dialog.show();
    }
    else
    {
      EnterpriseOrderStatusActivity.showErrorMessage(listener.activity, r.getErrorMessage());
    }
    // Reached on both paths, so the progress dialog opened for the cancel request closes whatever
    // the outcome.
    listener.activity.progressDialog.dismiss();
  }
  CancelOrderRunnable(CancelOrderCallback listener, Object result)
  {
    this.listener = listener;
    this.result = result;
  }

  final CancelOrderCallback listener;
  final Object result;
}
