/*
 * Runs Miterix ads against the AdServer, started with MiterixExample.INVENTORY, through two
 * routes. One goes through the client views AdClientInterstitial and AdClientView. The other calls
 * MiterixInterstitialView, MiterixAdapter and VastAd directly. setUp points SdkSettings and the
 * shared params map at that server and lets MiterixExample make the activity act as a device.
 * Asynchronous work is waited for with SdkTestSupport.await, which idles the main looper until a
 * condition holds or 5 s pass. The inherited listener appends one word per callback to heard, so a
 * whole run's event order is checked as one string.
 */
package com.miterix.api.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.nordenor.android.sdk.SdkTestSupport;
import com.nordenor.android.sdk.networks.adapters.MiterixAdapter;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiterixTest extends SdkTestSupport {
	/**
	 * Shared by the tests that load through client views: key k and the server URL, both filled in
	 * setUp.
	 */
	private final HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();

	@Before
	public void setUp() throws Exception {
		// Assigns the inherited server field, so SdkTestSupport's stopServer stops this server
		// after each test.
		server = AdServer.start(MiterixExample.INVENTORY);
		SdkSettings.setServerUrl(server.getUrl());
		params.put(ParamsType.KEY, "k");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
		MiterixExample.actAsDevice(activity);
	}

	@Test
	public void interstitialVideoPlaysToItsEndScreenAndCloses() throws Exception {
		AdClientInterstitial interstitial = new AdClientInterstitial(activity);
		interstitial.setConfiguration(params);
		interstitial.addClientAdListener(listener);
		interstitial.loadAd();
		// await gives up silently after 5 s. A load that never becomes ready shows up in the later
		// assertions, not here.
		await(interstitial::isAdReady);
		interstitial.show();
		InterstitialVideoView video = MiterixExample.find(activity.getWindow().getDecorView(), InterstitialVideoView.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Before any surface is available, the loading overlay stays visible over the video.
		assertEquals(View.VISIBLE, video.loadingOverlay.getVisibility());
		// The test calls the TextureView's surface listener itself, with a 64x48 texture, to let
		// playback start.
		MiterixExample.find(video, TextureView.class).getSurfaceTextureListener()
				.onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
		MiterixExample.idle(500);
		assertEquals(IAplayerState.Playing, video.playerState);
		assertEquals(View.GONE, video.loadingOverlay.getVisibility());

		// One pixel of the sound icon is sampled before and after the toggle. A changed colour
		// shows that the muted icon replaced the sound-on icon.
		int soundOn = iconColour(video);
		video.soundToggleButton.performClick();
		MiterixExample.idle(50);
		assertTrue(video.isMuted());
		assertNotEquals(soundOn, iconColour(video));

		// A one-element array lets the lambda keep the last remaining-seconds value the player
		// reports.
		final int[] remaining = { -1 };
		video.progressListener = (durationSec, remainingSec, tag) -> remaining[0] = remainingSec;
		// After 500 and then 2800 ms of idling, playback is Completed, the last reported remaining
		// time is 0, and the end screen shows the last frame.
		MiterixExample.idle(2800);
		assertEquals(IAplayerState.Completed, video.playerState);
		assertEquals(0, remaining[0]);
		assertEquals(View.VISIBLE, video.lastFrameLayout.getVisibility());
		assertNotNull(video.lastFrameImage.getDrawable());

		// Visit-us starts MiterixInternalBrowserActivity on the server's click URL for this ad.
		video.visitUsView.performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(MiterixInternalBrowserActivity.EXTRA_URL)
				.startsWith(server.getUrl() + "/miterix/click?adId="));
		MiterixExample.find(activity.getWindow().getDecorView(), CrossIconView.class).performClick();
		assertFalse(video.isAttachedToWindow());
		// Callback order over the whole run: loaded, received, click on visit-us, closed by the
		// cross icon.
		assertEquals("loaded received click closed ", heard.toString());
		// Reports reach the server asynchronously, so the test waits for two: mute and played2s,
		// each followed by the app id and the ad id.
		await(() -> server.getMiterix().reports.size() == 2);
		assertEquals(Arrays.asList("mute example-miterix-app mx-1", "played2s example-miterix-app mx-1"),
				server.getMiterix().reports);
	}

	@Test
	public void vastWithoutMediaFileFails() throws Exception {
		// Tells the server to serve the no-media ad without a media file. Loading it must report
		// INVALID_AD and leave the view not ready.
		server.getMiterix().withoutMediaFile("no-media");
		MiterixInterstitialView ad = new MiterixInterstitialView(activity, "no-media");
		MiterixExample.FailureListener failure = new MiterixExample.FailureListener();
		ad.setInterstitialAdListener(failure);
		ad.loadAd();
		await(() -> failure.errorCode != null);
		assertEquals(MiterixErrorCode.INVALID_AD, failure.errorCode);
		assertFalse(ad.isReady());
	}

	@Test
	public void bannersOf320x50And300x250ShowAnd120x600IsRefused() throws Exception {
		// Each pass builds a fresh banner as the activity's content and destroys it at the end.
		for (AdType size : new AdType[] { AdType.BANNER_320X50, AdType.BANNER_300X250 }) {
			AdClientView banner = new AdClientView(activity);
			activity.setContentView(banner.getContainerView());
			banner.setAdType(size);
			banner.setConfiguration(params);
			banner.addClientAdListener(listener);
			banner.loadAd();
			// heard is cleared at the end of each pass, so this wait sees only the current
			// banner's callback.
			await(() -> heard.length() > 0);
			assertEquals("received ", heard.toString());
			MiterixAdView shown = MiterixExample.find(banner.getContainerView(), MiterixAdView.class);
			// The 320x50 size is labelled Banner and 300x250 Rectangle, each followed by the app
			// id.
			assertEquals("Miterix " + (size == AdType.BANNER_320X50 ? "Banner" : "Rectangle") + " for example-miterix-app",
					shown.getText());
			heard.setLength(0);
			banner.destroy();
		}
		MiterixAdapter adapter = new MiterixAdapter(AdNetwork.MITERIX, new JSONObject("{\"APPLICATION_ID\":\"a\"}"));
		// For 120x600 the adapter hands back null, so that size gets no Miterix view.
		assertNull(adapter.getProvidedView(activity, AdType.BANNER_120X600, new AdClientView(activity), false));
	}

	@Test
	public void failedBannerGivesBackTheHiddenView() throws Exception {
		// Pointing the settings at /down makes the load fail. The banner is visible at first and
		// becomes hidden once the failure arrives.
		SdkSettings.setServerUrl(server.getUrl() + "/down");
		AdClientView banner = new AdClientView(activity);
		MiterixAdapter adapter = new MiterixAdapter(AdNetwork.MITERIX, new JSONObject("{\"APPLICATION_ID\":\"a\"}"));
		adapter.getProvidedView(activity, AdType.BANNER_320X50, banner, false);
		assertTrue(banner.isVisible());
		await(() -> !banner.isVisible());
		assertFalse(banner.isVisible());
	}

	@Test
	public void vastMediaFileIsTheBestWithinTheBitrateLimit() throws Exception {
		String vast = "<VAST version=\"2.0\"><Ad id=\"a\"><InLine><Creatives><Creative><Linear><MediaFiles>"
				+ "<MediaFile bitrate=\"9000\">http://h/9000</MediaFile><MediaFile bitrate=\"1000\">http://h/1000</MediaFile>"
				+ "<MediaFile bitrate=\"4000\">http://h/4000</MediaFile></MediaFiles></Linear></Creative></Creatives>"
				+ "</InLine></Ad></VAST>";
		// With a 4096 limit, 4000 is the highest bitrate not above it, and 9000 is excluded. With
		// a 500 limit none fits, and the 1000 file, the lowest on offer, is expected.
		assertEquals("http://h/4000", VastAd.parse(vast, 4096).mediaUrl);
		assertEquals("http://h/1000", VastAd.parse(vast, 500).mediaUrl);
	}

	/**
	 * Reads the pixel at (12,12) of the sound toggle's bitmap, which requires that drawable to be
	 * a BitmapDrawable.
	 */
	private static int iconColour(BaseVideoView video) {
		return ((BitmapDrawable) video.soundToggleButton.getDrawable()).getBitmap().getPixel(12, 12);
	}
}
