package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trading.EBrokerCheckUserResult;

final class LoginCallback extends BaseCallback {

	final EnterpriseLoginActivity activity;

	LoginCallback(EnterpriseLoginActivity el) {
		this.activity = el;
	}

	@Override
	public final void onResult(Object paramObject) {
		EBrokerCheckUserResult localEBrokerCheckUserResult = (EBrokerCheckUserResult) paramObject;
		if (localEBrokerCheckUserResult.isError()) {
			this.activity.onEBrokerCheckUserFailed(localEBrokerCheckUserResult.getErrorCode(),
					localEBrokerCheckUserResult.getErrorMessage());
		} else {
			EnterpriseBaseActivity.checkUserResult = localEBrokerCheckUserResult;
		}
	}

	@Override
	public final void onError(Exception paramException) {
		this.activity.onEBrokerCheckUserError(paramException);
	}
}
