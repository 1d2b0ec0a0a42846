package com.nordenor.android.sdk.networks.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J15 for AdMob, Facebook, InMobi, MoPub, StartApp and AppLovin: each network's formats through
 * the SDK's own flow, from appNetwork answers of the ad server stand-in; an entry with an empty id
 * has no fill, and the waterfall walks on to the next entry.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersPart1Test extends SdkTestSupport {
	private final HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();

	/** Banner and native lists: no fill first, then the network's ad; one interstitial entry. */
	private void serve(String network, String parameters, String id) throws Exception {
		String entry = "{\"bannerId\":%d,\"type\":\"appNetwork\",\"AD_NETWORK\":\"" + network + "\"," + parameters + "}";
		String noFill = String.format(entry, 1, "");
		String fill = String.format(entry, 2, id);
		server = AdServer.start("{\"banner\":[" + noFill + "," + fill + "],\"interstitial\":[" + fill
				+ "],\"native\":[" + noFill + "," + fill + "]}");
		params.put(ParamsType.KEY, "test-key");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
	}

	private <T extends AbstractAdClientView> T configure(T view) {
		view.setConfiguration(params);
		view.addClientAdListener(listener);
		return view;
	}

	/** The banner the network shows once its no-fill entry is excluded. */
	private View banner() throws Exception {
		AdClientView banner = configure(new AdClientView(activity));
		activity.setContentView(banner.getContainerView());
		banner.loadAd();
		awaitHeard("received");
		assertEquals("received ", heard.toString());
		assertTrue(server.getAdRequests().get(1).contains("&excluded=1"));
		return banner.getContainerView().getChildAt(0);
	}

	private void interstitialLoadsShowsAndCloses() throws Exception {
		heard.setLength(0);
		final AdClientInterstitial interstitial = configure(new AdClientInterstitial(activity));
		interstitial.loadAd();
		awaitHeard("loaded");
		assertTrue(interstitial.show());
		awaitHeard("received");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		awaitHeard("closed");
		assertEquals("loaded received closed ", heard.toString());
	}

	/** The native ad rendered into the app's layout: its title. */
	private String nativeTitle() throws Exception {
		final AdClientNativeAd ad = new AdClientNativeAd(activity);
		ad.setConfiguration(params);
		new AdClientNativeAdViewRenderer(new AdClientNativeAdBinder(R.layout.native_ad_example)
				.bindTextAsset(AdClientNativeAd.TITLE_TEXT_ASSET, R.id.native_ad_title)
				.bindTextAsset(AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET, R.id.native_ad_cta)
				.bindImageAsset(AdClientNativeAd.ICON_IMAGE_ASSET, R.id.native_ad_icon)
				.bindImageAsset(AdClientNativeAd.PRIVACY_ICON_IMAGE_ASSET, R.id.native_ad_privacy_icon)).loadAd(ad);
		// the next request of a waterfall is posted 1 ms ahead: the clock has to move
		for (int i = 0; i < 500 && !ad.isAdLoaded(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
			Thread.sleep(10);
		}
		FrameLayout screen = new FrameLayout(activity);
		activity.setContentView(screen);
		View view = ad.getView(screen);
		screen.addView(view);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ad.getBannerId());
		return ((TextView) view.findViewById(R.id.native_ad_title)).getText().toString();
	}

	/** An impression of the network's ad for each format shown, beside the ad opportunities. */
	private void assertImpressions(int impressions, int hits) throws Exception {
		runStartedServices(hits);
		assertEquals(server.getBeaconHits().toString(), impressions,
				Collections.frequency(server.getBeaconHits(), "impression bannerId=2"));
	}

	@Test
	public void adMob() throws Exception {
		serve("AD_MOB", "\"PUBLISHER_ID\":\"%s\"", "ca-app-pub-1/2");
		assertTrue(banner() instanceof com.google.android.gms.ads.AdView);
		interstitialLoadsShowsAndCloses();
		// app-install and content ads in turn
		assertEquals(new HashSet<String>(Arrays.asList("AdMob app", "AdMob content")),
				new HashSet<String>(Arrays.asList(nativeTitle(), nativeTitle())));
		assertImpressions(4, 11);
	}

	@Test
	public void facebook() throws Exception {
		serve("FACEBOOK", "\"PLACEMENT_ID\":\"%s\"", "1234_5678");
		assertTrue(banner() instanceof com.facebook.ads.AdView);
		interstitialLoadsShowsAndCloses();
		assertEquals("Facebook native ad", nativeTitle());
		assertImpressions(3, 8);
	}

	@Test
	public void inMobi() throws Exception {
		serve("IN_MOBI_V3", "\"APPLICATION_ID\":\"%s\",\"PLACEMENT_ID\":\"1469\"", "4028cb8b");
		assertTrue(banner() instanceof com.inmobi.ads.InMobiBanner);
		interstitialLoadsShowsAndCloses();
		assertEquals("InMobi native ad", nativeTitle());
		assertImpressions(3, 8);
	}

	@Test
	public void moPub() throws Exception {
		serve("MO_PUB", "\"AD_UNIT_ID\":\"%s\"", "b195f8dd");
		assertTrue(banner() instanceof com.mopub.mobileads.MoPubView);
		interstitialLoadsShowsAndCloses();
		assertEquals("MoPub native ad", nativeTitle());
		assertImpressions(3, 8);
	}

	@Test
	public void startApp() throws Exception {
		serve("START_APP", "\"APPLICATION_ID\":\"%s\"", "200000001");
		assertTrue(banner() instanceof com.startapp.android.publish.banner.Banner);
		interstitialLoadsShowsAndCloses();
		assertEquals("StartApp native ad 1", nativeTitle());
		assertImpressions(3, 8);
	}

	/** AppLovin serves no banners: its interstitial and native ads. */
	@Test
	public void appLovin() throws Exception {
		serve("APPLOVIN", "\"SDK_KEY\":\"%s\"", "sdk-key");
		interstitialLoadsShowsAndCloses();
		assertEquals("AppLovin native ad", nativeTitle());
		assertImpressions(2, 5);
	}

	/** An AdMob view shown while its ad still loads shows the SDK's own privacy icon. */
	@Test
	public void adMobViewShownBeforeItsAdLoads() throws Exception {
		serve("AD_MOB", "\"PUBLISHER_ID\":\"%s\"", "ca-app-pub-1/2");
		AdClientNativeAd ad = new AdClientNativeAd(activity);
		ad.setConfiguration(params);
		new AdClientNativeAdViewRenderer(new AdClientNativeAdBinder(R.layout.native_ad_example)
				.bindTextAsset(AdClientNativeAd.TITLE_TEXT_ASSET, R.id.native_ad_title)
				.bindTextAsset(AdClientNativeAd.CALL_TO_ACTION_TEXT_ASSET, R.id.native_ad_cta)
				.bindImageAsset(AdClientNativeAd.ICON_IMAGE_ASSET, R.id.native_ad_icon)
				.bindImageAsset(AdClientNativeAd.PRIVACY_ICON_IMAGE_ASSET, R.id.native_ad_privacy_icon)).loadAd(ad);
		// the network's wrapper is set, and its answer is still queued
		for (int i = 0; i < 500 && ad.getNativeAdWrapper() == null; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		FrameLayout screen = new FrameLayout(activity);
		activity.setContentView(screen);
		View view = ad.getView(screen);
		screen.addView(view);

		assertTrue(((ImageView) view.findViewById(R.id.native_ad_privacy_icon)).getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
