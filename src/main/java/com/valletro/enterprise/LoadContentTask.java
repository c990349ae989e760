package com.valletro.enterprise;

import com.valletro.dzh.MWinner;
import com.valletro.android.BackgroundTask;
import com.valletro.android.EnterpriseConstants;
import com.valletro.android.QuoteUtils;

public final class LoadContentTask extends BackgroundTask {

	final EnterpriseLoginActivity activity;

	public LoadContentTask(EnterpriseLoginActivity activity) {
		this.activity = activity;
	}

	private String loadContent() {

		String str = null;
		try {
			MWinner mWinner = (MWinner) activity.getApplication();
			byte[] arrayOfByte = QuoteUtils.download(mWinner,
					EnterpriseConstants.CONTENT_URLS[activity.loginSettings.getLanguage()]);
			byte[] decodedByte = QuoteUtils.decode(arrayOfByte);
			str = new String(decodedByte);
		} catch (Exception localException) {
		}

		return str;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return loadContent();
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		String str = (String) paramObject;
		if (str != null) {
			this.activity.methodView.setText(str);
		}
	}
}
