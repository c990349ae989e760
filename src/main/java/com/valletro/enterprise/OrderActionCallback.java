/*
 * Handles the result of an order action on the status screen. An error result is shown through
 * showOrderActionResult, while success posts an OrderActionRunnable to refresh the list unless the
 * activity is finishing. Exceptions go to showOrderActionError.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trade.OrderActionResult;

final class OrderActionCallback extends BaseCallback{
	@Override
	public final void onResult(Object result){
		// Results of any other type are dropped without a message.
		if(result instanceof OrderActionResult){
			OrderActionResult r = (OrderActionResult)result;
			if(r.isError())
				EnterpriseOrderStatusActivity.showOrderActionResult(activity, r.getErrorCode(), r.getErrorMessage());
			else{
				if(!activity.isFinishing())activity.runOnUiThread(new OrderActionRunnable(this));
			}
		}
	}
	@Override
	public final void onError(Exception exception){
		EnterpriseOrderStatusActivity.showOrderActionError(activity, exception);
	}
	OrderActionCallback(EnterpriseOrderStatusActivity activity){
		super();
		this.activity = activity;
	}
	final EnterpriseOrderStatusActivity activity;
}
