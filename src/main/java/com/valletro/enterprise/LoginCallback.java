package com.valletro.enterprise;

import com.valletro.android.ResultCallback;
import com.valletro.trading.EBrokerCheckUserResult;

final class LoginCallback extends ResultCallback {

	final EnterpriseLoginActivity activity;

	LoginCallback(EnterpriseLoginActivity el) {
		this.activity = el;
	}

	@Override
	public final void onResult(Object paramObject) {
		EBrokerCheckUserResult localEBrokerCheckUserResult = (EBrokerCheckUserResult) paramObject;
		if (localEBrokerCheckUserResult.isFailed()) {
			this.activity.onEBrokerCheckUserFailed(localEBrokerCheckUserResult.getErrorCode(),
					localEBrokerCheckUserResult.getFailureMessage());
		} else {
			EnterpriseBaseActivity.checkUserResult = localEBrokerCheckUserResult;
		}
	}

	@Override
	public final void onError(Exception paramException) {
		this.activity.onEBrokerCheckUserError(paramException);
	}
}
