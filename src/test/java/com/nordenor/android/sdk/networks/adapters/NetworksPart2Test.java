/*
 * Runs one network per test through the banner, interstitial and native helpers of
 * NetworkTestSupport, against a server built from entry() strings. Each inventory puts a bannerId
 * 1 entry with an empty id first, so the SDK must ask again with &excluded=1 and fill from the
 * next entry. interstitial() returns the listener's events plus the placeholder's own text.
 * assertWalkedOnAndSentImpressions then waits for the started beacon services and looks for each
 * shown ad's impression hit.
 */
package com.nordenor.android.sdk.networks.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.UnityAds;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each network's formats through the SDK's own flow and the network's stand-in, with
 * a no-fill first (its id left empty) that the SDK excludes, walking on to the next ad unheard by
 * the app.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksPart2Test extends NetworkTestSupport {

	@Test
	public void flurryBannerAndInterstitial() throws Exception {
		// Flurry's banner fills from entry 2 after entry 1's empty ad space. The interstitial list
		// holds only entry 3, so its impression is expected under bannerId 3.
		start("{\"banner\":[" + entry(1, "FLURRY", "\"API_KEY\":\"k\",\"AD_SPACE_NAME\":\"\"")
				+ "," + entry(2, "FLURRY", "\"API_KEY\":\"k\",\"AD_SPACE_NAME\":\"b\"") + "],"
				+ "\"interstitial\":[" + entry(3, "FLURRY", "\"API_KEY\":\"k\",\"AD_SPACE_NAME\":\"i\"") + "]}");
		assertEquals("Flurry", text(banner()));
		assertEquals("loaded received Flurry click closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2, 3);
		assertClickBeacon(3);
	}

	@Test
	public void smaatoBannerAndVastInterstitial() throws Exception {
		start("{\"banner\":[" + entry(1, "SMAATO", "\"PUBLISHER_ID\":\"1\",\"AD_SPACE_NAME\":\"\"")
				+ "," + entry(2, "SMAATO", "\"PUBLISHER_ID\":\"1\",\"AD_SPACE_NAME\":\"2\"") + "],"
				+ "\"interstitial\":[" + entry(3, "SMAATO", "\"PUBLISHER_ID\":\"1\",\"AD_SPACE_NAME\":\"3\"") + "]}");
		assertEquals("Smaato", text(banner()));
		// The interstitial's text reads "Smaato video", unlike the banner's plain "Smaato".
		assertEquals("loaded received Smaato video click closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2, 3);
	}

	@Test
	public void chartboostInterstitial() throws Exception {
		start("{\"interstitial\":[" + entry(1, "CHARTBOOST", "\"APPLICATION_ID\":\"a\",\"APP_SIGNATURE\":\"\"")
				+ "," + entry(2, "CHARTBOOST", "\"APPLICATION_ID\":\"a\",\"APP_SIGNATURE\":\"s\"") + "]}");
		assertEquals("loaded received Chartboost click closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2);
		assertClickBeacon(2);
	}

	@Test
	public void vunglePlaysItsVideoWhenLoaded() throws Exception {
		start("{\"interstitial\":[" + entry(1, "VUNGLE", "\"APPLICATION_ID\":\"\"")
				+ "," + entry(2, "VUNGLE", "\"APPLICATION_ID\":\"v\"") + "]}");
		// Waits for "received" rather than "loaded". The expected heard string holds no "loaded"
		// event and no "closed" after the dismiss.
		assertEquals("received Vungle click ", interstitial("received"));
		assertWalkedOnAndSentImpressions(2);
		assertClickBeacon(2);
	}

	@Test
	public void unityAdsInterstitial() throws Exception {
		start("{\"interstitial\":[" + entry(1, "UNITY_ADS", "\"GAME_ID\":\"\"")
				+ "," + entry(2, "UNITY_ADS", "\"GAME_ID\":\"g\",\"PLACEMENT_ID_UNITY_ADS\":\"video\"") + "]}");
		// No "click" is expected for Unity Ads, though the placeholder is still tapped.
		assertEquals("loaded received Unity Ads closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2);
		// a second request on the started SDK, its video watched to the end
		server.stop();
		start("{\"interstitial\":[" + entry(3, "UNITY_ADS", "\"GAME_ID\":\"g\",\"PLACEMENT_ID_UNITY_ADS\":\"video\"") + "]}");
		// Keeps the placeholder up for UnityAds.VIDEO_MILLIS of looper time before the tap and
		// dismiss. Only then is the bannerId 3 impression checked, after one more started service
		// has run.
		assertEquals("loaded received Unity Ads closed ", interstitial("loaded", UnityAds.VIDEO_MILLIS));
		runStartedServices(1);
		assertTrue(server.getBeaconHits().toString(), server.getBeaconHits().contains("impression bannerId=3"));
	}

	@Test
	public void appnextInterstitialVideoAndNative() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR")); // "video" is a video on a device in Turkish too
		try {
			appnextInterstitialVideoAndNativeIn();
		} finally {
			Locale.setDefault(locale);
		}
	}

	private void appnextInterstitialVideoAndNativeIn() throws Exception {
		start("{\"interstitial\":[" + entry(1, "APPNEXT", "\"PLACEMENT_ID\":\"\"")
				+ "," + entry(2, "APPNEXT", "\"PLACEMENT_ID\":\"p\",\"APPNEXT_INTERSTITIAL_TYPE\":\"video\"") + "],"
				+ "\"native\":[" + entry(3, "APPNEXT", "\"PLACEMENT_ID\":\"n\"") + "]}");
		assertEquals("loaded received Appnext video click closed ", interstitial("loaded"));
		// The native list's only entry is 3, so nativeTitle checks that bannerId.
		assertEquals("Appnext ad 1", nativeTitle(3));
		assertWalkedOnAndSentImpressions(2, 3);
		// the plain interstitial, a branch of its own
		server.stop();
		// Without APPNEXT_INTERSTITIAL_TYPE, the heard text lacks "video".
		start("{\"interstitial\":[" + entry(4, "APPNEXT", "\"PLACEMENT_ID\":\"p\"") + "]}");
		assertEquals("loaded received Appnext click closed ", interstitial("loaded"));
	}

	@Test
	public void avocarrotNative() throws Exception {
		start("{\"native\":[" + entry(1, "AVOCARROT", "\"API_KEY\":\"k\",\"PLACEMENT_ID\":\"\"")
				+ "," + entry(2, "AVOCARROT", "\"API_KEY\":\"k\",\"PLACEMENT_ID\":\"p\"") + "]}");
		assertEquals("Avocarrot ad", nativeTitle(2));
		assertWalkedOnAndSentImpressions(2);
	}

	@Test
	public void mobvistaWallAndNative() throws Exception {
		String ids = "\"APPLICATION_ID\":\"a\",\"AD_UNIT_ID\":\"u\",\"API_KEY\":";
		start("{\"interstitial\":[" + entry(1, "MOBVISTA", ids + "\"\"") + "," + entry(2, "MOBVISTA", ids + "\"k\"") + "],"
				+ "\"native\":[" + entry(3, "MOBVISTA", ids + "\"k\"") + "]}");
		// No click or closed event is expected for Mobvista, though the helper still taps and
		// dismisses.
		assertEquals("loaded received Mobvista ", interstitial("loaded"));
		assertEquals("Mobvista ad 1", nativeTitle(3));
		assertWalkedOnAndSentImpressions(2, 3);
	}

	@Test
	public void adColonyInterstitialVideo() throws Exception {
		start("{\"interstitial\":[" + entry(1, "ADCOLONY", "\"APPLICATION_ID\":\"a\",\"PLACEMENT_ID\":\"\"")
				+ "," + entry(2, "ADCOLONY", "\"APPLICATION_ID\":\"a\",\"PLACEMENT_ID\":\"z\"") + "]}");
		assertEquals("loaded received AdColony closed ", interstitial("loaded"));
		assertWalkedOnAndSentImpressions(2);
	}

	/** The tap on the interstitial reached the server as its click beacon. */
	private void assertClickBeacon(int bannerId) throws Exception {
		String click = "click bannerId=" + bannerId;
		// Waits until the click hit appears, then asserts, printing all hits on failure.
		await(() -> server.getBeaconHits().contains(click));
		assertTrue(server.getBeaconHits().toString(), server.getBeaconHits().contains(click));
	}

	/** Each no-fill was excluded from the next request, and each shown ad's impression reached the server. */
	private void assertWalkedOnAndSentImpressions(int... shownBannerIds) throws Exception {
		// Asks runStartedServices for the hits already seen plus two per shown ad; with shown ids
		// 2 and 3 that is the current count plus 4.
		runStartedServices(server.getBeaconHits().size() + shownBannerIds.length * 2);
		for (int bannerId : shownBannerIds) {
			assertTrue(server.getBeaconHits().toString(), server.getBeaconHits().contains("impression bannerId=" + bannerId));
		}
		// The second request (index 1) must exclude bannerId 1, the empty-id entry that each
		// inventory checked here starts with.
		assertTrue(server.getAdRequests().toString(), server.getAdRequests().get(1).contains("&excluded=1"));
	}
}
