/*
 * Resets the four text inputs of the login activity whenever a dialog it is attached to is
 * dismissed, so values typed during one showing do not reappear in the next.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;

final class ClearFieldsDismissListener implements DialogInterface.OnDismissListener {

	final EnterpriseLoginActivity activity;

	ClearFieldsDismissListener(EnterpriseLoginActivity el) {
		this.activity = el;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.dialogUserIdInput.setText("");
		activity.oldPasswordInput.setText("");
		activity.newPasswordInput.setText("");
		activity.confirmPasswordInput.setText("");
	}
}
