/*
 * Downloads and decodes the text for the login activity's method view in the background. The URL
 * is chosen by the language in the login settings. Any failure while downloading or decoding
 * yields null, and the view then keeps its current text.
 */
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

		String content = null;
		try {
			MWinner mWinner = (MWinner) activity.getApplication();
			// The language value indexes CONTENT_URLS directly. An index outside the array throws,
			// which the catch turns into a null result.
			byte[] encoded = QuoteUtils.download(mWinner,
					EnterpriseConstants.CONTENT_URLS[activity.loginSettings.getLanguage()]);
			byte[] decoded = QuoteUtils.decode(encoded);
			// The decoded bytes are read with the platform default charset.
			content = new String(decoded);
		} catch (Exception e) {
		}

		return content;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadContent();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String content = (String) result;
		if (content != null) {
			this.activity.methodView.setText(content);
		}
	}
}
