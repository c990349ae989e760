package com.valletro.enterprise;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PlayStoreClickListener implements DialogInterface.OnClickListener {

	final VersionCheckTask task;

	PlayStoreClickListener(VersionCheckTask t) {
		task = t;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		Uri uri = Uri.parse(task.activity.pendingMessage);
		Intent retrieveStoreIntent = new Intent("android.intent.action.VIEW", uri);
		task.activity.startActivity(retrieveStoreIntent);
	}
}
