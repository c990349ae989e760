/*
 * Stores a fetched order details result on the details activity. An error result is reported first
 * but is still stored, unless the activity is finishing; exceptions go to showDetailsError.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trade.OrderDetailsResult;

final class OrderDetailsCallback extends BaseCallback{
	@Override
	public final void onResult(Object result){
		if(result instanceof OrderDetailsResult){
			OrderDetailsResult r = (OrderDetailsResult)result;
			if(r.isError())
				EnterpriseOrderStatusDetailsActivity.showDetailsResult(activity,r.getErrorCode(), r.getErrorMessage());
			// Nothing is posted to the UI thread, so this field is written on whatever thread
			// delivers the callback.
			if(!activity.isFinishing())activity.orderDetails = (OrderDetailsResult)result;
		}
	}
	@Override
	public final void onError(Exception exception){
		EnterpriseOrderStatusDetailsActivity.showDetailsError(activity, exception);
	}
	OrderDetailsCallback(EnterpriseOrderStatusDetailsActivity activity){
		this.activity = activity;
	}
	final EnterpriseOrderStatusDetailsActivity activity;
}
