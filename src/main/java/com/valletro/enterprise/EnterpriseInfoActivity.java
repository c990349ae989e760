package com.valletro.enterprise;

import android.os.Bundle;
import android.webkit.WebView;

import com.valletro.abci.R;

/**
 * Shows a page of the enterprise menu (bundle "title" and "url"); the url is a path on the server.
 */
public class EnterpriseInfoActivity extends EnterpriseBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterprise_info);
		setupViews();
		Bundle bundle = getIntent().getBundleExtra("bundle");
		setPageTitle(bundle.getString("title"));
		String url = bundle.getString("url");
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new EnterpriseWebViewClient(this));
		webView.loadUrl(getString(R.string.server_url) + url);
	}
}
