/*
 * Each test loads a banner, an interstitial or both through NetworkTestSupport from a fresh
 * server, usually with a no-fill entry first. The banner helper expects exactly three beacon hits
 * in order, then clears heard so only a later tap is seen. The interstitial helper numbers its
 * entries 2 and 3 and checks &excluded=2 only when a no-fill entry is given. Tests that use both
 * helpers stop the first server before the second start().
 */
package com.nordenor.android.sdk.networks.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each network runs through the SDK's own flow from an appNetwork answer; a first
 * answer that the network cannot fill walks on to the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksPart3Test extends NetworkTestSupport {

	/** Loads a banner whose first answer has no fill and whose second fills; returns what shows. */
	private View banner(String network, String noFill, String fill) throws Exception {
		start("{\"banner\":[" + entry(1, network, noFill) + "," + entry(2, network, fill) + "]}");
		View view = banner();
		// Runs three started services. The exact list that follows allows no impression for the
		// no-fill entry 1.
		runStartedServices(3);
		assertEquals(Arrays.asList("adOpportunity bannerId=1", "adOpportunity bannerId=2", "impression bannerId=2"),
				server.getBeaconHits());
		heard.setLength(0);
		return view;
	}

	private String interstitial(String network, String params) throws Exception {
		return interstitial(network, null, params);
	}

	/**
	 * Loads an interstitial (after a first entry with no fill, if given), shows it, taps it and
	 * closes it; returns what the app heard.
	 */
	private String interstitial(String network, String noFill, String params) throws Exception {
		// With no no-fill entry, the list holds entry 3 alone.
		start("{\"interstitial\":[" + (noFill == null ? "" : entry(2, network, noFill) + ",") + entry(3, network, params) + "]}");
		String heard = interstitial("loaded");
		// The null check comes first, so get(1) is only read when a second request was expected.
		assertTrue(noFill == null || server.getAdRequests().get(1).contains("&excluded=2"));
		return heard;
	}

	@Test
	public void adiquityBanner() throws Exception {
		View view = banner("ADIQUITY", "\"SITE_ID\":\"\"", "\"SITE_ID\":\"site-1\"");
		assertTrue(view instanceof com.adiquity.android.AdiquityInAppAdView);
		view.performClick();
		assertEquals("click ", heard.toString());
	}

	@Test
	public void airPushBannerAndSmartwall() throws Exception {
		View view = banner("AIR_PUSH", "\"APPLICATION_ID\":\"12\",\"API_KEY\":\"\"", "\"APPLICATION_ID\":\"12\",\"API_KEY\":\"k\"");
		assertTrue(view instanceof com.airpush.sdk.AdView);
		view.performClick();
		assertEquals("click ", heard.toString());
		server.stop();
		heard.setLength(0);
		assertEquals("loaded received AirPush click closed ", interstitial("AIR_PUSH", "\"APPLICATION_ID\":\"12\",\"API_KEY\":\"k\""));
	}

	@Test
	public void inLocoMediaBannerAndInterstitial() throws Exception {
		View view = banner("IN_LOCO_MEDIA", "\"APPLICATION_ID\":\"app\",\"AD_UNIT_ID\":\"\"",
				"\"APPLICATION_ID\":\"app\",\"AD_UNIT_ID\":\"unit\"");
		assertTrue(view instanceof com.inlocomedia.android.ads.AdView);
		server.stop();
		assertEquals("loaded received InLocoMedia click closed ", interstitial("IN_LOCO_MEDIA", "\"APPLICATION_ID\":\"app\",\"AD_UNIT_ID\":\"unit\""));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void mobFoxBannerAndInterstitial() throws Exception {
		View view = banner("MOB_FOX", "\"INVENTORY_HASH\":\"\"", "\"INVENTORY_HASH\":\"hash\"");
		assertTrue(view instanceof com.mobfox.sdk.bannerads.Banner);
		// Under the xhdpi qualifier one dp is two pixels, so 640 px is a 320 dp banner width.
		assertEquals(640, view.getLayoutParams().width);
		server.stop();
		assertEquals("loaded received MobFox click closed ", interstitial("MOB_FOX", "\"INVENTORY_HASH\":\"hash\""));
	}

	@Test
	public void revMobBannerFullscreenAndVideo() throws Exception {
		View view = banner("REV_MOB", "\"PLACEMENT_ID\":\"\",\"MEDIA_ID\":\"m\"", "\"PLACEMENT_ID\":\"p\",\"MEDIA_ID\":\"m\"");
		assertTrue(view instanceof com.revmob.ads.banner.RevMobBanner);
		server.stop();
		assertEquals("loaded received RevMob click closed ", interstitial("REV_MOB", "\"PLACEMENT_ID\":\"p\",\"MEDIA_ID\":\"m\""));
		server.stop();
		heard.setLength(0);
		// REV_MOB_INTERSTITIAL_TYPE VIDEO gives the heard text "video" before the click, unlike
		// the fullscreen run just before it.
		assertEquals("loaded received RevMob video click closed ", interstitial("REV_MOB",
				"\"PLACEMENT_ID\":\"p\",\"MEDIA_ID\":\"m\",\"REV_MOB_INTERSTITIAL_TYPE\":\"VIDEO\""));
	}

	@Test
	public void nativeXInterstitial() throws Exception {
		assertEquals("loaded received NativeX click closed ", interstitial("NATIVEX", "\"APPLICATION_ID\":\"\"", "\"APPLICATION_ID\":\"app\""));
	}

	@Test
	public void oguryInterstitial() throws Exception {
		// "Ogury interstitial" is the placeholder's text, the first TextView text that text()
		// finds.
		assertEquals("loaded received Ogury interstitial closed ", interstitial("OGURY", "\"API_KEY\":\"\"", "\"API_KEY\":\"key\""));
	}
}
