/*
 * Handles the result of an action on the order details screen. On error it closes the progress
 * dialog and reports the error. Then, error or not, it posts an OrderDetailsActionRunnable with
 * the result unless the activity is finishing; exceptions go to showDetailsActionError.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trade.OrderDetailsActionResult;

final class OrderDetailsActionCallback extends BaseCallback{
	@Override
	public final void onResult(Object result){
		if(result instanceof OrderDetailsActionResult){
			OrderDetailsActionResult r = (OrderDetailsActionResult)result;
			if(r.isError()){
				activity.progressDialog.dismiss();
				String message = r.getErrorMessage();
				// A null or empty message falls back to the error code, so code "E12" with message
				// "" is shown with text "E12".
				if(message == null || message.length() == 0)message = r.getErrorCode();
				EnterpriseOrderStatusDetailsActivity.showDetailsActionResult(activity,r.getErrorCode(), message);
			}
			if(!activity.isFinishing())activity.runOnUiThread(new OrderDetailsActionRunnable(this, result));
		}
	}
	@Override
	public final void onError(Exception exception){
		EnterpriseOrderStatusDetailsActivity.showDetailsActionError(activity, exception);
	}
	OrderDetailsActionCallback(EnterpriseOrderStatusDetailsActivity activity){
		this.activity = activity;
	}
	final EnterpriseOrderStatusDetailsActivity activity;
}
