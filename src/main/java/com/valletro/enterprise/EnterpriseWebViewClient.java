/*
 * Decides how links in the enterprise info page's web view are opened. Mail and SMS links go to a
 * send activity, phone links to a view activity, and Play Store web links to the market app. PDF
 * links open in an outside viewer, and every other URL loads in the same web view. The return
 * value tells the WebView whether the app has handled the URL itself.
 */
package com.valletro.enterprise;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class EnterpriseWebViewClient extends WebViewClient {

	final EnterpriseInfoActivity activity;

	EnterpriseWebViewClient(EnterpriseInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = true;
		// The prefix is rewritten, so "telprompt:123" becomes "tel:123" and takes the phone
		// branch.
		if (url.startsWith("telprompt:"))
			url = url.replace("telprompt:", "tel:");

		Uri localUri = Uri.parse(url);
		if ((localUri.getScheme() != null) && (localUri.getScheme().equals("mailto"))
				|| (localUri.getScheme() != null) && (localUri.getScheme().equals("sms"))) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, localUri);
			try {
				activity.startActivity(intent);
				result = true;
			} catch (ActivityNotFoundException e) {
				// With no app to take the intent, returning false lets the WebView load the URL
				// itself.
				result = false;
			}

		} else if ((localUri.getScheme() != null) && (localUri.getScheme().equals("tel"))) {
			Intent intent = new Intent(Intent.ACTION_VIEW, localUri);
			try {
				activity.startActivity(intent);
				result = true;
			} catch (ActivityNotFoundException e) {
				result = false;
			}

		} else if ((localUri.getHost() != null) && (localUri.getHost().equals("play.google.com"))) {
			// Only the id query parameter is carried over, into a market details URI.
			String id = localUri.getQueryParameter("id");
			if (id != null) {
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(new StringBuilder().append("market://details?id=").append(id).toString())));
					return true;
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
			// Without an id, or when no market app exists, the WebView is left to load the store
			// page itself.
			result = false;

		} else if (url.toUpperCase().endsWith(".PDF")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			result = false;

		} else {
			// The URL is loaded in this same view, and returning true stops the WebView from
			// loading it a second time.
			view.loadUrl(url);
			result = true;
		}

		return result;
	}
}
