package com.valletro.enterprise;

import com.valletro.abci.R;
import com.valletro.android.QuoteUtils;
import com.valletro.trade.OrderDetailsActionResult;

/**
 * Shows the "request received" alert for a successful action on the order, whose dismissal closes
 * the details screen; it always closes the loading dialog at the end. Errors were already shown by
 * the callback.
 */
final class OrderDetailsActionRunnable implements Runnable {
	final OrderDetailsActionCallback	callback;
	final Object						result;

	OrderDetailsActionRunnable(OrderDetailsActionCallback callback, Object result) {
		this.callback = callback;
		this.result = result;
	}

	public final void run() {
		EnterpriseOrderStatusDetailsActivity activity = callback.activity;
		if (!((OrderDetailsActionResult) result).isError()) {
			if (activity.dialog != null) {
				activity.dialog.cancel();
			}
			activity.dialog = QuoteUtils.createDialog(activity, activity
					.getString(R.string.enterprise_order_status_cancel_order), activity
					.getString(R.string.enterprise_order_status_request_received), activity.getString(R.string.ok));
			activity.dialog.setOnDismissListener(activity);
			activity.dialog.show();
		}
		activity.progressDialog.dismiss();
	}
}
