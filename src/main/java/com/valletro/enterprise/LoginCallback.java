/*
 * Handles the broker's check-user reply for the login activity. An error reply goes to
 * onEBrokerCheckUserFailed, and an exception goes to onEBrokerCheckUserError. A good reply is
 * stored in the static EnterpriseBaseActivity.checkUserResult, where it is shared by all
 * instances.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;
import com.valletro.trading.EBrokerCheckUserResult;

final class LoginCallback extends BaseCallback {

	final EnterpriseLoginActivity activity;

	LoginCallback(EnterpriseLoginActivity el) {
		this.activity = el;
	}

	@Override
	public final void onResult(Object result) {
		EBrokerCheckUserResult checkUserResult = (EBrokerCheckUserResult) result;
		if (checkUserResult.isError()) {
			this.activity.onEBrokerCheckUserFailed(checkUserResult.getErrorCode(),
					checkUserResult.getErrorMessage());
		} else {
			EnterpriseBaseActivity.checkUserResult = checkUserResult;
		}
	}

	@Override
	public final void onError(Exception e) {
		this.activity.onEBrokerCheckUserError(e);
	}
}
