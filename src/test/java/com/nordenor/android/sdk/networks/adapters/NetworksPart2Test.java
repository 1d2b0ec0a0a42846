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
import com.nordenor.android.sdk.nativeads.ClientNativeAdListener;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J15, part 2: each network's formats through the SDK's own flow and the network's stand-in, with
 * a no-fill first (its id left empty) that the SDK excludes, walking on to the next ad unheard by
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksPart2Test extends SdkTestSupport {

	@Test
	public void flurryBannerAndInterstitial() throws Exception {
		start("{\"banner\":[" + entry(1, "FLURRY", "\"API_KEY\":\"k\",\"AD_SPACE_NAME\":\"\"")
				+ "," + entry(2, "FLURRY", "\"API_KEY\":\"k\",\"AD_SPACE_NAME\":\"b\"") + "],"
				+ "\"interstitial\":[" + entry(3, "FLURRY", "\"API_KEY\":\"k\",\"AD_SPACE_NAME\":\"i\"") + "]}");
		assertEquals("received Flurry", banner());
		assertEquals("loaded received Flurry closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2, 3);
	}

	@Test
	public void smaatoBannerAndVastInterstitial() throws Exception {
		start("{\"banner\":[" + entry(1, "SMAATO", "\"PUBLISHER_ID\":\"1\",\"AD_SPACE_NAME\":\"\"")
				+ "," + entry(2, "SMAATO", "\"PUBLISHER_ID\":\"1\",\"AD_SPACE_NAME\":\"2\"") + "],"
				+ "\"interstitial\":[" + entry(3, "SMAATO", "\"PUBLISHER_ID\":\"1\",\"AD_SPACE_NAME\":\"3\"") + "]}");
		assertEquals("received Smaato", banner());
		assertEquals("loaded received Smaato video closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2, 3);
	}

	@Test
	public void chartboostInterstitial() throws Exception {
		start("{\"interstitial\":[" + entry(1, "CHARTBOOST", "\"APPLICATION_ID\":\"a\",\"APP_SIGNATURE\":\"\"")
				+ "," + entry(2, "CHARTBOOST", "\"APPLICATION_ID\":\"a\",\"APP_SIGNATURE\":\"s\"") + "]}");
		assertEquals("loaded received Chartboost closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2);
	}

	@Test
	public void vunglePlaysItsVideoWhenLoaded() throws Exception {
		start("{\"interstitial\":[" + entry(1, "VUNGLE", "\"APPLICATION_ID\":\"\"")
				+ "," + entry(2, "VUNGLE", "\"APPLICATION_ID\":\"v\"") + "]}");
		assertEquals("received Vungle closed ", interstitial("received"));
		assertWalkedOnAndSentImpressions(2);
	}

	@Test
	public void unityAdsInterstitial() throws Exception {
		start("{\"interstitial\":[" + entry(1, "UNITY_ADS", "\"GAME_ID\":\"\"")
				+ "," + entry(2, "UNITY_ADS", "\"GAME_ID\":\"g\",\"PLACEMENT_ID_UNITY_ADS\":\"video\"") + "]}");
		assertEquals("loaded received Unity Ads closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2);
	}

	@Test
	public void appnextInterstitialVideoAndNative() throws Exception {
		start("{\"interstitial\":[" + entry(1, "APPNEXT", "\"PLACEMENT_ID\":\"\"")
				+ "," + entry(2, "APPNEXT", "\"PLACEMENT_ID\":\"p\",\"APPNEXT_INTERSTITIAL_TYPE\":\"video\"") + "],"
				+ "\"native\":[" + entry(3, "APPNEXT", "\"PLACEMENT_ID\":\"n\"") + "]}");
		assertEquals("loaded received Appnext video closed ", interstitial("loaded"));
		assertEquals("Appnext ad 1", nativeAd());
		assertWalkedOnAndSentImpressions(2, 3);
		// the plain interstitial, a branch of its own
		server.stop();
		start("{\"interstitial\":[" + entry(4, "APPNEXT", "\"PLACEMENT_ID\":\"p\"") + "]}");
		assertEquals("loaded received Appnext closed ", interstitial("loaded"));
	}

	@Test
	public void avocarrotNative() throws Exception {
		start("{\"native\":[" + entry(1, "AVOCARROT", "\"API_KEY\":\"k\",\"PLACEMENT_ID\":\"\"")
				+ "," + entry(2, "AVOCARROT", "\"API_KEY\":\"k\",\"PLACEMENT_ID\":\"p\"") + "]}");
		assertEquals("Avocarrot ad", nativeAd());
		assertWalkedOnAndSentImpressions(2);
	}

	@Test
	public void mobvistaWallAndNative() throws Exception {
		String ids = "\"APPLICATION_ID\":\"a\",\"AD_UNIT_ID\":\"u\",\"API_KEY\":";
		start("{\"interstitial\":[" + entry(1, "MOBVISTA", ids + "\"\"") + "," + entry(2, "MOBVISTA", ids + "\"k\"") + "],"
				+ "\"native\":[" + entry(3, "MOBVISTA", ids + "\"k\"") + "]}");
		assertEquals("loaded received Mobvista ", interstitial("loaded"));
		assertEquals("Mobvista ad 1", nativeAd());
		assertWalkedOnAndSentImpressions(2, 3);
	}

	@Test
	public void adColonyInterstitialVideo() throws Exception {
		start("{\"interstitial\":[" + entry(1, "ADCOLONY", "\"APPLICATION_ID\":\"a\",\"PLACEMENT_ID\":\"\"")
				+ "," + entry(2, "ADCOLONY", "\"APPLICATION_ID\":\"a\",\"PLACEMENT_ID\":\"z\"") + "]}");
		assertEquals("loaded received AdColony closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2);
	}

	private static String entry(int bannerId, String network, String parameters) {
		return "{\"bannerId\":" + bannerId + ",\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\"," + parameters + "}";
	}

	private void start(String inventory) throws Exception {
		server = AdServer.start(inventory);
	}

	private HashMap<ParamsType, Object> params() {
		HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
		params.put(ParamsType.KEY, "test-key");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
		return params;
	}

	private <T extends AbstractAdClientView> T attach(T view) {
		view.setConfiguration(params());
		view.addClientAdListener(listener);
		heard.setLength(0);
		return view;
	}

	/** What the app heard and what the network's banner shows. */
	private String banner() throws Exception {
		AdClientView banner = attach(new AdClientView(activity));
		activity.setContentView(banner.getContainerView());
		banner.loadAd();
		awaitEvent("received");
		return heard + text(banner.getContainerView());
	}

	/** Loads, shows and closes (dismisses the network's placeholder); what the app heard and saw. */
	private String interstitial(String ready) throws Exception {
		AdClientInterstitial interstitial = attach(new AdClientInterstitial(activity));
		interstitial.loadAd();
		awaitEvent(ready);
		interstitial.show();
		idle(100);
		Dialog placeholder = ShadowDialog.getLatestDialog();
		heard.append(text(placeholder.findViewById(android.R.id.content))).append(' ');
		placeholder.dismiss();
		idle(1000);
		return heard.toString();
	}

	/** The title that the network's native ad renders into the app's layout. */
	private String nativeAd() throws Exception {
		FrameLayout screen = new FrameLayout(activity);
		activity.setContentView(screen);
		AdClientNativeAd ad = new AdClientNativeAd(activity);
		ad.setConfiguration(params());
		heard.setLength(0);
		ad.setClientNativeAdListener(new ClientNativeAdListener() {
			public void onLoadingAd(AdClientNativeAd ad, String message) {
				heard.append(ad.isAdLoaded() ? "loaded " : "");
			}

			public void onReceivedAd(AdClientNativeAd ad) {
				heard.append("received ");
			}

			public void onFailedToReceiveAd(AdClientNativeAd ad) {
				heard.append("failed ");
			}

			public void onClickedAd(AdClientNativeAd ad) {
			}
		});
		new AdClientNativeAdViewRenderer(new AdClientNativeAdBinder(R.layout.native_ad_example)
				.bindTextAsset(AdClientNativeAd.TITLE_TEXT_ASSET, R.id.native_ad_title)
				.bindTextAsset(AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET, R.id.native_ad_cta)
				.bindImageAsset(AdClientNativeAd.ICON_IMAGE_ASSET, R.id.native_ad_icon)
				.bindImageAsset(AdClientNativeAd.PRIVACY_ICON_IMAGE_ASSET, R.id.native_ad_privacy_icon)).loadAd(ad);
		awaitEvent("loaded");
		View view = ad.getView(screen);
		screen.addView(view);
		idle(100);
		assertTrue(heard.toString(), heard.toString().endsWith("loaded received "));
		return ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString();
	}

	/** Each no-fill was excluded from the next request, and each shown ad's impression reached the server. */
	private void assertWalkedOnAndSentImpressions(int... shownBannerIds) throws Exception {
		runStartedServices(server.getBeaconHits().size() + shownBannerIds.length * 2);
		for (int bannerId : shownBannerIds) {
			assertTrue(server.getBeaconHits().toString(), server.getBeaconHits().contains("impression bannerId=" + bannerId));
		}
		assertTrue(server.getAdRequests().toString(), server.getAdRequests().get(1).contains("&excluded=1"));
	}

	/** Waits on the looper's own clock, so network timeouts (Mobvista 6 s, AdColony 10 s) pass. */
	private void awaitEvent(String event) throws Exception {
		for (int i = 0; i < 300 && heard.indexOf(event) < 0; i++) {
			Thread.sleep(10);
			idle(100);
		}
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(View view) {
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
