package com.nordenor.android.sdk.networks.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.extensions.R;
import com.nordenor.android.sdk.SdkTestSupport;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdBinder;
import com.nordenor.android.sdk.nativeads.AdClientNativeAdViewRenderer;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.time.Duration;
import java.util.HashMap;

import org.robolectric.shadows.ShadowDialog;

/**
 * The network tests' shared steps: appNetwork entries served by the ad server stand-in, and a
 * banner, an interstitial and a native ad taken through the SDK's own flow.
 */
public abstract class NetworkTestSupport extends SdkTestSupport {

	static String entry(int bannerId, String network, String parameters) {
		return "{\"bannerId\":" + bannerId + ",\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\"," + parameters + "}";
	}

	void start(String inventory) throws Exception {
		server = AdServer.start(inventory);
	}

	HashMap<ParamsType, Object> params() {
		HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
		params.put(ParamsType.KEY, "test-key");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
		return params;
	}

	<T extends AbstractAdClientView> T attach(T view) {
		view.setConfiguration(params());
		view.addClientAdListener(listener);
		heard.setLength(0);
		return view;
	}

	/** The banner the network shows once its no-fill entry (bannerId 1) is excluded. */
	View banner() throws Exception {
		AdClientView banner = attach(new AdClientView(activity));
		activity.setContentView(banner.getContainerView());
		banner.loadAd();
		awaitEvent("received");
		assertEquals("received ", heard.toString());
		assertTrue(server.getAdRequests().get(1).contains("&excluded=1"));
		return banner.getContainerView().getChildAt(0);
	}

	String interstitial(String ready) throws Exception {
		return interstitial(ready, 100);
	}

	/**
	 * Loads an interstitial until the app hears {@code ready}, shows it, taps the network's
	 * placeholder and dismisses it after {@code shownMillis}; returns what the app heard, with the
	 * placeholder's text.
	 */
	String interstitial(String ready, long shownMillis) throws Exception {
		AdClientInterstitial interstitial = attach(new AdClientInterstitial(activity));
		interstitial.loadAd();
		awaitEvent(ready);
		// Presage shows its ad as soon as it finds one; the others wait for show().
		interstitial.show();
		idle(shownMillis);
		Dialog placeholder = ShadowDialog.getLatestDialog();
		assertTrue(placeholder.isShowing());
		View content = ((ViewGroup) placeholder.findViewById(android.R.id.content)).getChildAt(0);
		heard.append(text(content)).append(' ');
		content.performClick();
		placeholder.dismiss();
		idle(1000);
		return heard.toString();
	}

	AdClientNativeAdViewRenderer renderer() {
		return new AdClientNativeAdViewRenderer(new AdClientNativeAdBinder(R.layout.native_ad_example)
				.bindTextAsset(AdClientNativeAd.TITLE_TEXT_ASSET, R.id.native_ad_title)
				.bindTextAsset(AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET, R.id.native_ad_cta)
				.bindImageAsset(AdClientNativeAd.ICON_IMAGE_ASSET, R.id.native_ad_icon)
				.bindImageAsset(AdClientNativeAd.PRIVACY_ICON_IMAGE_ASSET, R.id.native_ad_privacy_icon));
	}

	/** The title that the network's native ad (of the given entry) renders into the app's layout. */
	String nativeTitle(int bannerId) throws Exception {
		AdClientNativeAd ad = new AdClientNativeAd(activity);
		ad.setConfiguration(params());
		renderer().loadAd(ad);
		for (int i = 0; i < 300 && !ad.isAdLoaded(); i++) {
			Thread.sleep(10);
			idle(100);
		}
		FrameLayout screen = new FrameLayout(activity);
		activity.setContentView(screen);
		View view = ad.getView(screen);
		screen.addView(view);
		idle(100);
		assertEquals(bannerId, ad.getBannerId());
		return ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString();
	}

	/** Waits on the looper's own clock, so network timeouts (Mobvista 6 s, AdColony 10 s) pass. */
	void awaitEvent(String event) throws Exception {
		for (int i = 0; i < 300 && heard.indexOf(event) < 0; i++) {
			Thread.sleep(10);
			idle(100);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && text.isEmpty(); i++) {
			text = text(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}
}
