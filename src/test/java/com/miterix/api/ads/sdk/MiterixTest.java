package com.miterix.api.ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.networks.adapters.MiterixAdapter;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MiterixTest {
	private AdServer server;
	private Activity activity;
	private final HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
	private final StringBuilder heard = new StringBuilder();

	@Before
	public void setUp() throws Exception {
		server = AdServer.start(MiterixExample.INVENTORY);
		SdkSettings.setServerUrl(server.getUrl());
		params.put(ParamsType.KEY, "k");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		ShadowMediaPlayer.setMediaInfoProvider(MiterixExample::decoder);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void interstitialVideoPlaysToItsEndScreenAndCloses() throws Exception {
		AdClientInterstitial interstitial = new AdClientInterstitial(activity);
		interstitial.setConfiguration(params);
		interstitial.addClientAdListener(listener());
		interstitial.loadAd();
		await(interstitial::isAdReady);
		interstitial.show();
		InterstitialVideoView video = MiterixExample.find(activity.getWindow().getDecorView(), InterstitialVideoView.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, video.loadingOverlay.getVisibility());
		MiterixExample.find(video, TextureView.class).getSurfaceTextureListener()
				.onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
		idle(500);
		assertEquals(IAplayerState.Playing, video.playerState);
		assertEquals(View.GONE, video.loadingOverlay.getVisibility());

		int soundOn = iconColour(video);
		video.soundToggleButton.performClick();
		idle(50);
		assertTrue(video.isMuted());
		assertNotEquals(soundOn, iconColour(video));

		final int[] remaining = { -1 };
		video.progressListener = (durationSec, remainingSec, tag) -> remaining[0] = remainingSec;
		idle(2800);
		assertEquals(IAplayerState.Completed, video.playerState);
		assertEquals(0, remaining[0]);
		assertEquals(View.VISIBLE, video.lastFrameLayout.getVisibility());
		assertNotNull(video.lastFrameImage.getDrawable());

		video.visitUsView.performClick();
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(MiterixInternalBrowserActivity.EXTRA_URL)
				.startsWith(server.getUrl() + "/miterix/click?adId="));
		MiterixExample.find(activity.getWindow().getDecorView(), CrossIconView.class).performClick();
		assertFalse(video.isAttachedToWindow());
		assertEquals("onLoadingAd onReceivedAd onShowAdScreen onClosedAd ", heard.toString());
		await(() -> server.getMiterix().reports.size() == 2);
		assertEquals(Arrays.asList("mute example-miterix-app mx-1", "played2s example-miterix-app mx-1"),
				server.getMiterix().reports);
	}

	@Test
	public void vastWithoutMediaFileFails() throws Exception {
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
		for (AdType size : new AdType[] { AdType.BANNER_320X50, AdType.BANNER_300X250 }) {
			AdClientView banner = new AdClientView(activity);
			activity.setContentView(banner.getContainerView());
			banner.setAdType(size);
			banner.setConfiguration(params);
			banner.addClientAdListener(listener());
			banner.loadAd();
			await(() -> heard.length() > 0);
			assertEquals("onReceivedAd ", heard.toString());
			MiterixAdView shown = MiterixExample.find(banner.getContainerView(), MiterixAdView.class);
			assertEquals("Miterix " + (size == AdType.BANNER_320X50 ? "Banner" : "Rectangle") + " for example-miterix-app",
					shown.getText());
			heard.setLength(0);
			banner.destroy();
		}
		MiterixAdapter adapter = new MiterixAdapter(AdNetwork.MITERIX, new JSONObject("{\"APPLICATION_ID\":\"a\"}"));
		assertNull(adapter.getProvidedView(activity, AdType.BANNER_120X600, new AdClientView(activity), false));
	}

	@Test
	public void failedBannerGivesBackTheHiddenView() throws Exception {
		SdkSettings.setServerUrl(server.getUrl() + "/down");
		AdClientView banner = new AdClientView(activity);
		MiterixAdapter adapter = new MiterixAdapter(AdNetwork.MITERIX, new JSONObject("{\"APPLICATION_ID\":\"a\"}"));
		adapter.getProvidedView(activity, AdType.BANNER_320X50, banner, false);
		assertTrue(banner.isVisible());
		await(() -> !banner.isVisible());
	}

	@Test
	public void vastMediaFileIsTheBestWithinTheBitrateLimit() throws Exception {
		String vast = "<VAST version=\"2.0\"><Ad id=\"a\"><InLine><Creatives><Creative><Linear><MediaFiles>"
				+ "<MediaFile bitrate=\"9000\">http://h/9000</MediaFile><MediaFile bitrate=\"1000\">http://h/1000</MediaFile>"
				+ "<MediaFile bitrate=\"4000\">http://h/4000</MediaFile></MediaFiles></Linear></Creative></Creatives>"
				+ "</InLine></Ad></VAST>";
		assertEquals("http://h/4000", VastAd.parse(vast, 4096).mediaUrl);
		assertEquals("http://h/1000", VastAd.parse(vast, 500).mediaUrl);
	}

	private static int iconColour(BaseVideoView video) {
		return ((BitmapDrawable) video.soundToggleButton.getDrawable()).getBitmap().getPixel(12, 12);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}

	private ClientAdListener listener() {
		return new ClientAdListener() {
			public void onReceivedAd(AbstractAdClientView view) {
				heard.append("onReceivedAd ");
			}

			public void onFailedToReceiveAd(AbstractAdClientView view) {
				heard.append("onFailedToReceiveAd ");
			}

			public void onShowAdScreen(AbstractAdClientView view) {
				heard.append("onShowAdScreen ");
			}

			public void onLoadingAd(AbstractAdClientView view, String message) {
				heard.append("onLoadingAd ");
			}

			public void onClosedAd(AbstractAdClientView view) {
				heard.append("onClosedAd ");
			}
		};
	}
}
