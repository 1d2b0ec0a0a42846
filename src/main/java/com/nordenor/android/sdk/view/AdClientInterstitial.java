package com.nordenor.android.sdk.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A full-screen ad over an activity: set the configuration, add a ClientAdListener, loadAd(),
 * and show() once onLoadingAd told it is ready; onClosedAd tells it was closed.
 */
public class AdClientInterstitial extends AbstractAdClientView {
	private final Activity activity;
	private WebView webView;

	public AdClientInterstitial(Activity activity) {
		super(new FrameLayout(activity), true);
		this.activity = activity;
		getContainerView().setVisibility(View.GONE);
	}

	/** Shows the loaded ad; false when none is loaded. */
	public boolean show() {
		if (getContainerView().getParent() == null) {
			activity.addContentView(getContainerView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return showInterstitial();
	}

	@Override
	protected WebView getWebView() {
		if (webView == null) {
			webView = new WebView(activity);
		}
		return webView;
	}
}
