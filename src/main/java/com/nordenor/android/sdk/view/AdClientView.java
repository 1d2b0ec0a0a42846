package com.nordenor.android.sdk.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.nordenor.android.sdk.type.AdType;

/**
 * The banner an app puts in its layout: add getContainerView() to a layout, set the configuration
 * (KEY, AD_SERVER_URL), add a ClientAdListener and call loadAd(). It stays hidden until an ad
 * shows, and asks for the next ad every 30 seconds.
 */
public class AdClientView extends AbstractAdClientView {
	private WebView webView;
	private AdType adType = AdType.BANNER_320X50;

	public AdClientView(Context context) {
		super(new FrameLayout(context), false);
		getContainerView().setVisibility(View.GONE);
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	@Override
	protected AdType getAdType() {
		return adType;
	}

	@Override
	protected WebView getWebView() {
		if (webView == null) {
			webView = new WebView(getContext());
		}
		return webView;
	}
}
