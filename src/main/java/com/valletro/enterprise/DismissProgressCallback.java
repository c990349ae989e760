/*
 * Closes the login activity's progress dialog when a request returns a result, and passes any
 * exception to the activity's request error handling.
 */
package com.valletro.enterprise;

import com.valletro.android.BaseCallback;

final class DismissProgressCallback extends BaseCallback {

	final EnterpriseLoginActivity activity;

	DismissProgressCallback(EnterpriseLoginActivity el) {
		this.activity = el;
	}

	@Override
	public final void onResult(Object result) {
		// The progress dialog may not have been created yet, so it is only dismissed when present.
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
	}

	@Override
	public final void onError(Exception e) {
		activity.onRequestError(e);
	}
}
