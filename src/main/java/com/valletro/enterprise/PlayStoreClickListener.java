/*
 * Opens the store page named by the activity's playStoreUrl when the update dialog's button is
 * pressed. VersionCheckTask must have filled in that URL before the click.
 */
package com.valletro.enterprise;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PlayStoreClickListener implements DialogInterface.OnClickListener {

	final VersionCheckTask task;

	PlayStoreClickListener(VersionCheckTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(task.activity.playStoreUrl)));
	}
}
