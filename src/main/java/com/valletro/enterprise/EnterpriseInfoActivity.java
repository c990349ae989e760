package com.valletro.enterprise;

import android.os.Bundle;
import android.webkit.WebView;

import com.valletro.abci.R;

/**
 * Shows a page of the enterprise menu (bundle "title" and "url"); a path is taken relative to the
 * server address.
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
		webView.loadUrl(url.indexOf("://") < 0 ? getString(R.string.server_url) + url : url);
	}
}
