/*
 * Shows the description view, if there is one, and then the change-password dialog, which must
 * already have been created.
 */
package com.valletro.enterprise;

import android.view.View;

final class ShowDialogRunnable implements Runnable {

	final EnterpriseLoginActivity activity;

	ShowDialogRunnable(EnterpriseLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.descriptionView != null) {
			activity.descriptionView.setVisibility(View.VISIBLE);
		}
		this.activity.changePasswordDialog.show();
	}
}
