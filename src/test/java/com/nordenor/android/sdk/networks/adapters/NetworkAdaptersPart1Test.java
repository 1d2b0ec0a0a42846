package com.nordenor.android.sdk.networks.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.example.extensions.R;
import com.nordenor.android.sdk.nativeads.AdClientNativeAd;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * AdMob, Facebook, InMobi, MoPub, StartApp and AppLovin: each network's formats through
 * the SDK's own flow, from appNetwork answers of the ad server stand-in; an entry with an empty id
 * has no fill, and the waterfall walks on to the next entry.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdaptersPart1Test extends NetworkTestSupport {

	/** Banner and native lists: no fill first, then the network's ad; one interstitial entry. */
	private void serve(String network, String parameters, String id) throws Exception {
		String noFill = entry(1, network, String.format(parameters, ""));
		String fill = entry(2, network, String.format(parameters, id));
		start("{\"banner\":[" + noFill + "," + fill + "],\"interstitial\":[" + fill
				+ "],\"native\":[" + noFill + "," + fill + "]}");
	}

	/** A tap on the network's banner reaches the app as onShowAdScreen. */
	private void bannerIsClicked(Class<?> type) throws Exception {
		View banner = banner();
		assertTrue(type.isInstance(banner));
		banner.performClick();
		awaitHeard("click");
		assertEquals("received click ", heard.toString());
	}

	/** A tap on the network's full-screen ad reaches the app as onShowAdScreen. */
	private void interstitialLoadsShowsIsClickedAndCloses(String name) throws Exception {
		assertEquals("loaded received " + name + " interstitial click closed ", interstitial("loaded"));
	}

	/** An impression of the network's ad for each format shown and a click for each tap, beside the ad opportunities. */
	private void assertBeacons(int impressions, int clicks, int hits) throws Exception {
		runStartedServices(hits);
		assertEquals(server.getBeaconHits().toString(), impressions,
				Collections.frequency(server.getBeaconHits(), "impression bannerId=2"));
		assertEquals(server.getBeaconHits().toString(), clicks,
				Collections.frequency(server.getBeaconHits(), "click bannerId=2"));
	}

	@Test
	public void adMob() throws Exception {
		serve("AD_MOB", "\"PUBLISHER_ID\":\"%s\"", "ca-app-pub-1/2");
		bannerIsClicked(com.google.android.gms.ads.AdView.class);
		interstitialLoadsShowsIsClickedAndCloses("AdMob");
		// app-install and content ads in turn
		assertEquals(new HashSet<String>(Arrays.asList("AdMob app", "AdMob content")),
				new HashSet<String>(Arrays.asList(nativeTitle(2), nativeTitle(2))));
		// a tap on the native ad's call to action is its click
		activity.findViewById(R.id.native_ad_cta).performClick();
		assertBeacons(4, 3, 14);
	}

	/** An app-install ad without a store name, which AdMob leaves out for some apps. */
	@Implements(className = "com.google.android.gms.ads.formats.NativeAppInstallAd", isInAndroidSdk = false)
	public static class ShadowAppInstallAdWithoutStore {
		@Implementation
		protected CharSequence getStore() {
			return null;
		}
	}

	@Test
	@Config(shadows = ShadowAppInstallAdWithoutStore.class)
	public void adMobAppInstallAdWithoutStore() throws Exception {
		serve("AD_MOB", "\"PUBLISHER_ID\":\"%s\"", "ca-app-pub-1/2");
		assertTrue(Arrays.asList(nativeTitle(2), nativeTitle(2)).contains("AdMob app"));
	}

	@Test
	public void facebook() throws Exception {
		serve("FACEBOOK", "\"PLACEMENT_ID\":\"%s\"", "1234_5678");
		bannerIsClicked(com.facebook.ads.AdView.class);
		interstitialLoadsShowsIsClickedAndCloses("Facebook");
		assertEquals("Facebook native ad", nativeTitle(2));
		assertBeacons(3, 2, 10);
	}

	@Test
	public void inMobi() throws Exception {
		serve("IN_MOBI_V3", "\"APPLICATION_ID\":\"%s\",\"PLACEMENT_ID\":\"1469\"", "4028cb8b");
		bannerIsClicked(com.inmobi.ads.InMobiBanner.class);
		interstitialLoadsShowsIsClickedAndCloses("InMobi");
		assertEquals("InMobi native ad", nativeTitle(2));
		assertBeacons(3, 2, 10);
	}

	@Test
	public void moPub() throws Exception {
		serve("MO_PUB", "\"AD_UNIT_ID\":\"%s\"", "b195f8dd");
		assertTrue(banner() instanceof com.mopub.mobileads.MoPubView);
		interstitialLoadsShowsIsClickedAndCloses("MoPub");
		assertEquals("MoPub native ad", nativeTitle(2));
		assertBeacons(3, 1, 9);
	}

	@Test
	public void startApp() throws Exception {
		serve("START_APP", "\"APPLICATION_ID\":\"%s\"", "200000001");
		assertTrue(banner() instanceof com.startapp.android.publish.banner.Banner);
		interstitialLoadsShowsIsClickedAndCloses("StartApp");
		assertEquals("StartApp native ad 1", nativeTitle(2));
		assertBeacons(3, 1, 9);
	}

	/** AppLovin serves no banners: its interstitial and native ads. */
	@Test
	public void appLovin() throws Exception {
		serve("APPLOVIN", "\"SDK_KEY\":\"%s\"", "sdk-key");
		interstitialLoadsShowsIsClickedAndCloses("AppLovin");
		assertEquals("AppLovin native ad", nativeTitle(2));
		assertBeacons(2, 1, 6);
	}

	/** An AdMob view shown while its ad still loads shows the SDK's own privacy icon. */
	@Test
	public void adMobViewShownBeforeItsAdLoads() throws Exception {
		serve("AD_MOB", "\"PUBLISHER_ID\":\"%s\"", "ca-app-pub-1/2");
		AdClientNativeAd ad = new AdClientNativeAd(activity);
		ad.setConfiguration(params());
		renderer().loadAd(ad);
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
