package com.dradenix.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradenix.base.MJActivity;
import com.dradenix.mjcore.R;
import com.dradenix.requestcore.ServerAddress;
import com.dradenix.titlebar.MJTitleBar;

/**
 * Shows a web page: the extra "target_url" under the title "title". Addresses go to the
 * configured server, like the app's requests.
 */
public class BrowserActivity extends MJActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The web view's cache of an earlier build is cleared once, before a web view is made.
		new Abi64WebViewCompat().deleteOldCache(this);
		setContentView(R.layout.activity_browser);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			((MJTitleBar) findViewById(R.id.mj_title_bar)).setTitleText(title);
		}
		WebView webView = findViewById(R.id.browser_web_view);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("target_url");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(ServerAddress.resolve(url));
		}
	}
}
