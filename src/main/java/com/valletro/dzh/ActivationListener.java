/*
 * Handles the confirm button of the account activation dialog built by DataRequestTask. It saves
 * the email typed into the dialog and closes the dialog. It then starts a new DataRequestTask on
 * the same activity that sends command "51" with an activation URL built from the account's user
 * id, password, email and language.
 */
package com.valletro.dzh;

import android.content.DialogInterface;

import com.valletro.android.UrlBuilder;
import com.valletro.android.data.AccountSettings;

final class ActivationListener implements DialogInterface.OnClickListener {
	final DataRequestTask task;
	final AccountSettings account;

	ActivationListener(DataRequestTask task, AccountSettings account) {
		this.task = task;
		this.account = account;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		account.setEmail(task.activity.emailEditText.getText().toString());
		task.activity.dialog.dismiss();
		task.activity.dataRequestTask = new DataRequestTask(task.activity);
		task.activity.dataRequestTask
				.execute(new String[] {
						"51",
						UrlBuilder.buildActivationUrl(account.getUserId(),
								account.getPassword(), account.getEmail(), task.activity.settings.getLanguage()) });
	}
}
