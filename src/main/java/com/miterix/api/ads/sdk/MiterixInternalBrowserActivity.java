/*
 * Opens an ad page in a WebView inside the app and reports through one static listener when the
 * user leaves it. open starts the activity with the URL as an extra, and onCreate loads that URL.
 * onDestroy frees the WebView and calls the listener only when the activity is finishing, not when
 * it is torn down for a configuration change.
 */
package com.miterix.api.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's page (the intent's "url") inside the app; closing it tells the dismiss listener.
 */
public class MiterixInternalBrowserActivity extends Activity {

	interface BrowserDismissListener {
		void onInternalBrowserDismissed();
	}

	static final String EXTRA_URL = "url";

	private static BrowserDismissListener dismissListener;
	private WebView webView;

	static void setDismissListener(BrowserDismissListener listener) {
		dismissListener = listener;
	}

	static void open(Context context, String url) {
		Intent intent = new Intent(context, MiterixInternalBrowserActivity.class);
		intent.putExtra(EXTRA_URL, url);
		// The platform requires a new task when an activity is started from a context that is not
		// an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		// Links followed on the page stay in this browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		if (isFinishing() && dismissListener != null) {
			dismissListener.onInternalBrowserDismissed();
		}
	}
}
