/*
 * Runs when the login dialog closes. It hides the description view and clears the four inputs. It
 * then loads the method text when content URLs exist, and shows the change-password dialog if one
 * has been created.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.view.View;

import com.valletro.android.EnterpriseConstants;

final class LoginDialogDismissListener implements DialogInterface.OnDismissListener {

	final EnterpriseLoginActivity activity;

	LoginDialogDismissListener(EnterpriseLoginActivity el) {
		activity = el;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (activity.descriptionView != null) {
			activity.descriptionView.setVisibility(View.GONE);
		}
		activity.dialogUserIdInput.setText("");
		activity.oldPasswordInput.setText("");
		activity.newPasswordInput.setText("");
		activity.confirmPasswordInput.setText("");
		// LoadContentTask indexes CONTENT_URLS by language, so it is only started when the array
		// has entries.
		if (EnterpriseConstants.CONTENT_URLS.length > 0) {
			new LoadContentTask(activity).execute(new Boolean[] { true });

		}
		if (activity.changePasswordDialog != null)
			activity.changePasswordDialog.show();
	}
}
