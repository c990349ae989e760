package com.valletro.dzh;

import android.os.Bundle;
import android.webkit.WebView;

import com.valletro.abci.R;

/**
 * Shows the page named by the bundle's "message", a path on the server.
 */
public class LandingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getBundleExtra("bundle").getString("message");
        webView.loadUrl(getString(R.string.server_url) + url);
    }
}
