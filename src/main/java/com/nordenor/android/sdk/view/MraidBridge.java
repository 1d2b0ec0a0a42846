package com.nordenor.android.sdk.view;

import android.webkit.JavascriptInterface;

import com.nordenor.android.sdk.synchronization.ClickTrackingHandler;
import com.nordenor.android.sdk.util.Util;

/**
 * The object the ad server's own creative calls from its script (as "mraid"): open a URL, report
 * its own click, close. Each reaches the view's ClickTrackingHandler on the UI thread (a WebView
 * calls these on its own bridge thread).
 */
public class MraidBridge {
	private final AbstractAdClientView view;
	private final AdServerExpansionMetrics adServerExpansionMetrics = new AdServerExpansionMetrics();

	MraidBridge(AbstractAdClientView view) {
		this.view = view;
	}

	public AdServerExpansionMetrics getAdServerExpansionMetrics() {
		return adServerExpansionMetrics;
	}

	/** Opens the URL in a browser: a click. */
	@JavascriptInterface
	public void open(final String url) {
		view.post(new Runnable() {
			@Override
			public void run() {
				ClickTrackingHandler handler = view.getClickTrackingHandler();
				if (handler != null) {
					handler.recordOpen();
				}
				if (view.getContext() != null) {
					Util.openBrowsableIfPossible(view.getContext(), url);
				}
			}
		});
	}

	/** The creative reported its click itself. */
	@JavascriptInterface
	public void click() {
		view.post(new Runnable() {
			@Override
			public void run() {
				ClickTrackingHandler handler = view.getClickTrackingHandler();
				if (handler != null) {
					handler.recordClick();
				}
			}
		});
	}

	@JavascriptInterface
	public void close() {
		view.post(new Runnable() {
			@Override
			public void run() {
				ClickTrackingHandler handler = view.getClickTrackingHandler();
				if (handler != null) {
					handler.recordClose();
				}
				view.onOwnAdClosed();
			}
		});
	}
}
