/*
 * Runs the ad SDK's Miterix adapter path under Robolectric against AdServer, whose inventory lists
 * Miterix appNetwork entries for banner and interstitial. The test stands in for the device.
 * actAsDevice sets a music volume and installs decoder as ShadowMediaPlayer's media info provider,
 * and the test calls onSurfaceTextureAvailable itself. The interstitial's video view is then
 * driven by advancing the main looper in steps and tapping its controls. A Miterix interstitial
 * whose VAST names no media file is loaded next, followed by three banner sizes. Listener events
 * go into heard, which await polls, and the Miterix reports the server collected are printed at
 * the end.
 */
package com.miterix.api.ads.sdk;

import static com.nordenor.android.sdk.SdkTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenor.AdSdkExample.PrintingListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdClientView;

import adserver.AdServer;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The Miterix network through the ad SDK: the ad server stand-in's appNetwork answers name
 * MITERIX, so the SDK runs MiterixAdapter. An interstitial video loads, shows, mutes, plays to its
 * end screen, opens the advertiser's page and closes; then banners of 320x50 and 300x250 show and
 * a 120x600 is refused. Robolectric is the device: this example does the decoder's part (the
 * downloaded video's length) and the compositor's (the texture becoming
 * available). It prints what happened and what the Miterix server got.
 */
@RunWith(RobolectricTestRunner.class)
public class MiterixExample {
	/**
	 * bannerId 401 and 402 are the banner and interstitial slots, each naming MITERIX with the
	 * same APPLICATION_ID. The whole text is passed to AdServer.start as its inventory.
	 */
	static final String INVENTORY = "{\"banner\":[{\"bannerId\":401,\"type\":\"appNetwork\",\"AD_NETWORK\":\"MITERIX\","
			+ "\"APPLICATION_ID\":\"example-miterix-app\"}],\"interstitial\":[{\"bannerId\":402,\"type\":\"appNetwork\","
			+ "\"AD_NETWORK\":\"MITERIX\",\"APPLICATION_ID\":\"example-miterix-app\"}]}";

	/**
	 * Every PrintingListener in the test shares this buffer, and the await conditions search it
	 * for '<name> <event>' lines.
	 */
	private final StringBuilder heard = new StringBuilder();

	@Test
	public void interstitialVideoAndBanners() throws Exception {
		final AdServer server = AdServer.start(INVENTORY);
		// The setting that points the Miterix SDK at its server, here the stand-in.
		SdkSettings.setServerUrl(server.getUrl());
		print("SdkSettings.setServerUrl", server.getUrl());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		actAsDevice(activity);
		HashMap<ParamsType, Object> params = new HashMap<ParamsType, Object>();
		params.put(ParamsType.KEY, "example-app-key");
		params.put(ParamsType.AD_SERVER_URL, server.getUrl());

		final AdClientInterstitial interstitial = new AdClientInterstitial(activity);
		interstitial.setConfiguration(params);
		interstitial.addClientAdListener(new PrintingListener("interstitial", heard));
		// await polls isAdReady until it is true, so show() is called only on a loaded ad.
		interstitial.loadAd();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return interstitial.isAdReady();
			}
		});
		print("interstitial.show()", interstitial.show());
		View root = activity.getWindow().getDecorView();
		// The video view is found by walking the decor view's tree with find.
		InterstitialVideoView video = find(root, InterstitialVideoView.class);
		shadowOf(Looper.getMainLooper()).idle();
		print("loading overlay", visibility(video.loadingOverlay));
		// The progress listener is wrapped so the on-screen one still runs first. The wrapper then
		// keeps only the latest report in progress, e.g. '1 of 3 s left'.
		final ProgressListener onScreen = video.progressListener;
		final StringBuilder progress = new StringBuilder();
		video.progressListener = new ProgressListener() {
			public void onProgress(int durationSec, int remainingSec, String trackingTag) {
				onScreen.onProgress(durationSec, remainingSec, trackingTag);
				progress.setLength(0);
				progress.append(remainingSec).append(" of ").append(durationSec).append(" s left");
			}
		};
		// Calling the texture listener by hand does the compositor's part, handing it a 64x48
		// surface.
		find(video, TextureView.class).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 48);
		print("the texture becomes available (compositor)", "surface attached: " + video.isSurfaceAttached());
		// 500 ms covers the decoder's 200 ms prepare time, so the player state printed next is
		// from after preparing.
		idle(500);
		print("player", video.playerState + ", loading overlay " + visibility(video.loadingOverlay));
		print("sound icon", colour(video));
		video.soundToggleButton.performClick();
		idle(50);
		print("tap on the sound toggle", "muted " + video.isMuted() + ", icon " + colour(video));
		// The idle times add up: 500 + 50 + 1500 = 2050 ms here, then 3250 ms after the next idle.
		// That passes the 3200 ms that a 200 ms prepare plus 3000 ms of play take, so the end
		// screen is read after the video's end.
		idle(1500);
		print("progress shown", progress);
		idle(1200);
		// The last frame is read as a BitmapDrawable, and its width shows that a frame was
		// captured.
		print("player", video.playerState + ", end screen " + visibility(video.lastFrameLayout) + " with a "
				+ ((BitmapDrawable) video.lastFrameImage.getDrawable()).getBitmap().getWidth() + "px last frame");
		// The next started activity's EXTRA_URL shows which page the visit view opens.
		video.visitUsView.performClick();
		print("tap on '" + video.visitUsView.getText() + "'", "opens " + shadowOf(activity).getNextStartedActivity()
				.getStringExtra(MiterixInternalBrowserActivity.EXTRA_URL));
		// isAttachedToWindow after the tap tells whether closing removed the video view from the
		// window.
		find(root, CrossIconView.class).performClick();
		print("tap on the close cross", "video view attached: " + video.isAttachedToWindow());

		// A VAST that names no media file: the interstitial fails with the error reported.
		server.getMiterix().withoutMediaFile("example-no-media");
		MiterixInterstitialView noMedia = new MiterixInterstitialView(activity, "example-no-media");
		final FailureListener failure = new FailureListener();
		noMedia.setInterstitialAdListener(failure);
		noMedia.loadAd();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return failure.errorCode != null;
			}
		});

		// When no MiterixAdView is in a banner's container, as for a refused size, find returns
		// null and 'nothing' is printed.
		AdType[] sizes = { AdType.BANNER_320X50, AdType.BANNER_300X250, AdType.BANNER_120X600 };
		for (AdType size : sizes) {
			final String name = "banner " + size;
			AdClientView banner = new AdClientView(activity);
			// Each banner's container replaces the activity's content, so only the current banner
			// is in the view tree.
			activity.setContentView(banner.getContainerView());
			banner.setAdType(size);
			banner.setConfiguration(params);
			banner.addClientAdListener(new PrintingListener(name, heard));
			banner.loadAd();
			// Every PrintingListener event begins with 'on', so the first event of any kind for
			// this banner ends the wait, a refusal included.
			await(new Callable<Boolean>() {
				public Boolean call() {
					return heard.indexOf(name + " on") >= 0;
				}
			});
			TextView shown = find(banner.getContainerView(), MiterixAdView.class);
			print(name + " shows", shown == null ? "nothing" : "'" + shown.getText() + "'");
			banner.destroy();
		}
		// At least 3 reports are awaited before printing, so reports that arrive late are
		// included.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.getMiterix().reports.size() >= 3;
			}
		});
		for (String report : server.getMiterix().reports) {
			print("Miterix server got", report);
		}
		interstitial.destroy();
		server.stop();
	}

	/** The device's part: a sound volume, and the decoder for the downloaded video. */
	static void actAsDevice(Activity activity) {
		((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// The method reference makes every data source the player opens go through decoder.
		ShadowMediaPlayer.setMediaInfoProvider(MiterixExample::decoder);
	}

	/** The decoder: a downloaded video plays for 3 s (miterix-ad.mp4 is 3 s long), 200 ms to prepare. */
	private static ShadowMediaPlayer.MediaInfo decoder(DataSource source) {
		// Only cache files whose names start with 'miterix-' count as the downloaded video, and
		// the DataSource built from the file's path must equal the one the player was given.
		for (File file : RuntimeEnvironment.getApplication().getCacheDir().listFiles()) {
			if (file.getName().startsWith("miterix-") && source.equals(DataSource.toDataSource(file.getPath()))) {
				return new ShadowMediaPlayer.MediaInfo(3000, 200);
			}
		}
		// Any other source gets null.
		return null;
	}

	private static String visibility(View view) {
		return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}

	private static String colour(BaseVideoView video) {
		BitmapDrawable icon = (BitmapDrawable) video.soundToggleButton.getDrawable();
		// The icon's pixel at (12, 12) is sampled and & 0xffffff drops its alpha, so the colour
		// prints as hex without leading zeros; e.g. 0xff00ff00 prints '#ff00'.
		return "#" + Integer.toHexString(icon.getBitmap().getPixel(12, 12) & 0xffffff);
	}

	/**
	 * The search is depth-first, checking the root first and then children in index order, and it
	 * returns the first match or null.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		// The instanceof test in the loop condition ends the loop at once for a plain View.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Prints and keeps the error of a failed interstitial. */
	static class FailureListener implements MiterixInterstitialView.MiterixInterstitialAdListener {
		/**
		 * This stays null until onInterstitialFailed sets it, and the await above polls it.
		 */
		MiterixErrorCode errorCode;

		public void onInterstitialFailed(MiterixInterstitialView view, MiterixErrorCode errorCode) {
			this.errorCode = errorCode;
			print("no-media interstitial listener", "onInterstitialFailed " + errorCode);
		}

		public void onInterstitialLoaded(MiterixInterstitialView view) {
		}

		public void onInterstitialShown(MiterixInterstitialView view) {
		}

		public void onInterstitialClicked(MiterixInterstitialView view) {
		}

		public void onInterstitialDismissed(MiterixInterstitialView view) {
		}
	}

	static void print(String call, Object result) {
		System.out.println("[miterix] " + call + " -> " + result);
	}
}
