package com.nordenor.android.sdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.nordenor.android.sdk.SdkTestSupport;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The banner view shows the ad server's own HTML ad, sends its impression and walks the
 * waterfall; the interstitial loads, shows and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClientViewTest extends SdkTestSupport {
	/**
	 * The ad server's own HTML ad, placed after a bannerId in each inventory.
	 */
	private static final String HTML = "\"type\":\"html\",\"html\":\"<b>ad</b>\"";

	@Test
	public void bannerShowsOwnAdSendsImpressionAndRefreshes() throws Exception {
		AdClientView banner = configure(new AdClientView(activity), "{\"banner\":[{\"bannerId\":7," + HTML + "}]}");
		banner.loadAd();
		awaitHeard("received");

		assertTrue(banner.isVisible());
		assertTrue(banner.getContainerView().getChildAt(0) instanceof WebView);
		// The creative's markup reaches the WebView unchanged through loadDataWithBaseURL.
		assertEquals("<b>ad</b>", shadowOf(banner.getWebView()).getLastLoadDataWithBaseURL().data);
		runStartedServices(1);
		assertEquals(Arrays.asList("impression bannerId=7"), server.getBeaconHits());

		// Advancing the looper's clock by one refresh interval triggers the next load, and await
		// polls until the server has seen that second request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AbstractAdClientView.REFRESH_INTERVAL_MS));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getAdRequests().size() == 2;
			}
		});
		assertEquals(2, server.getAdRequests().size());
	}

	@Test
	public void failingAnswersAreExcludedAndTheNextAdShows() throws Exception {
		AdClientView banner = configure(new AdClientView(activity), "{\"banner\":["
				+ "{\"bannerId\":1,\"type\":\"error\",\"error\":\"No campaign\"},"
				+ "{\"bannerId\":2,\"type\":\"appNetwork\",\"AD_NETWORK\":\"NO_SUCH_NETWORK\"},"
				+ "{\"bannerId\":3,\"type\":\"appNetwork\",\"AD_NETWORK\":\"OGURY\"},"
				+ "{\"bannerId\":4," + HTML + "}]}");
		banner.loadAd();
		awaitHeard("received");

		assertEquals("received ", heard.toString());
		// The fourth request lists the three failed entries as excluded, so the server answers
		// with bannerId 4.
		assertTrue(server.getAdRequests().get(3).contains("&excluded=1,2,3"));
		runStartedServices(2);
		// Only the error entry sends noImpression; the unknown network and OGURY entries send no
		// beacon.
		assertEquals(Arrays.asList("noImpression bannerId=1", "impression bannerId=4"), server.getBeaconHits());
	}

	@Test
	public void errorWithoutBannerEndsTheWaterfall() throws Exception {
		AdClientView banner = configure(new AdClientView(activity), "{\"banner\":[]}");
		banner.loadAd();
		awaitHeard("failed");

		// An empty list ends the waterfall after one request; its noImpression carries bannerId 0,
		// and the view stays hidden.
		assertEquals(1, server.getAdRequests().size());
		assertFalse(banner.isVisible());
		runStartedServices(1);
		assertEquals(Arrays.asList("noImpression bannerId=0"), server.getBeaconHits());
	}

	@Test
	public void interstitialLoadsShowsAndCloses() throws Exception {
		AdClientInterstitial interstitial = configure(new AdClientInterstitial(activity),
				"{\"interstitial\":[{\"bannerId\":9," + HTML + "}]}");
		// show() returns false before any ad is loaded.
		assertFalse(interstitial.show());
		interstitial.loadAd();
		awaitHeard("loaded");
		assertEquals("loaded ", heard.toString());
		// onLoadingAd signals readiness, yet the container stays hidden until show().
		assertFalse(interstitial.isVisible());

		assertTrue(interstitial.show());
		assertTrue(interstitial.isVisible());
		interstitial.getMraidBridge().close();
		// For the interstitial, onReceivedAd arrives with show(), not with the load. The bridge's
		// close() then hides the view and leaves it not ready.
		assertEquals("loaded received closed ", heard.toString());
		assertFalse(interstitial.isVisible());
		assertFalse(interstitial.isAdReady());
		runStartedServices(1);
		assertEquals(Arrays.asList("impression bannerId=9"), server.getBeaconHits());
	}
}
