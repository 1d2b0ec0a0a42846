/*
 * Loads and shows one video interstitial per loadAd call. A first ServerRequest fetches the VAST
 * and parses it with the bitrate limit from MiterixAdManager; a second downloads the chosen media
 * into the app cache, and only then is the view ready. showAd builds a full-screen frame with the
 * video view, a countdown and a close cross, adds it to the activity the view was made with, and
 * hands playback to an IAmediaPlayerController. Closing tears down the frame, the view and the
 * controller. destroy also deletes the cached file and marks the object, so later failures and
 * loads reach no listener.
 */
package com.miterix.api.ads.sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * A video interstitial. loadAd gets the VAST from the network's server (GET
 * /miterix/vast?appId=) and downloads its media file; showAd then plays it over the whole
 * activity in an InterstitialVideoView, with the seconds left and a cross that closes it.
 */
public class MiterixInterstitialView {

	public interface MiterixInterstitialAdListener {
		void onInterstitialLoaded(MiterixInterstitialView view);

		void onInterstitialFailed(MiterixInterstitialView view, MiterixErrorCode errorCode);

		void onInterstitialShown(MiterixInterstitialView view);

		void onInterstitialClicked(MiterixInterstitialView view);

		void onInterstitialDismissed(MiterixInterstitialView view);
	}

	private final Context context;
	private final String appId;
	private MiterixInterstitialAdListener listener;
	private AdData adData;
	private File mediaFile;
	/**
	 * True only between a completed download and the next showAd, loadAd or destroy.
	 */
	private boolean ready;
	private boolean destroyed;
	private FrameLayout frame;
	private InterstitialVideoView videoView;
	private IAmediaPlayerController controller;

	public MiterixInterstitialView(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	public void setInterstitialAdListener(MiterixInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		// Cleared first so isReady returns false while a new load is in flight, even if an earlier
		// ad was ready.
		ready = false;
		String url = ServerRequest.url("/miterix/vast?appId=" + Uri.encode(appId));
		ServerRequest.get(url, null, new ServerRequest.Callback() {
			@Override
			public void onDone(byte[] body, IOException error) {
				if (error != null) {
					fail(MiterixErrorCode.NETWORK_ERROR, error.toString());
					return;
				}
				final VastAd vast;
				try {
					vast = VastAd.parse(new String(body, "UTF-8"), MiterixAdManager.getVideoConfig().maxWifiBitrate);
				} catch (Exception e) {
					fail(MiterixErrorCode.INVALID_AD, e.getMessage());
					return;
				}
				// The cache name comes from the media URL's hash, so one URL always maps to one
				// file name; for example, a hash of 255 gives miterix-ff.
				final File file = new File(context.getCacheDir(),
						"miterix-" + Integer.toHexString(vast.mediaUrl.hashCode()));
				ServerRequest.get(vast.mediaUrl, file, new ServerRequest.Callback() {
					@Override
					public void onDone(byte[] none, IOException error) {
						if (error != null) {
							fail(MiterixErrorCode.NETWORK_ERROR, error.toString());
						} else if (!destroyed) {
							adData = new AdData(appId, vast);
							mediaFile = file;
							ready = true;
							if (listener != null) {
								listener.onInterstitialLoaded(MiterixInterstitialView.this);
							}
						}
					}
				});
			}
		});
	}

	private void fail(MiterixErrorCode errorCode, String reason) {
		IALog.warn("interstitial failed: " + errorCode + " " + reason);
		// Both network steps and playback failures arrive here; after destroy, a failure is only
		// logged.
		if (!destroyed && listener != null) {
			listener.onInterstitialFailed(this, errorCode);
		}
	}

	public boolean isReady() {
		return ready;
	}

	/** Shows the loaded ad once, over the activity that the view was made with. */
	public void showAd() {
		// showAd needs a completed load, because it uses adData and mediaFile as set by the
		// download callback; clearing ready stops the same ad from being reported ready again.
		ready = false;
		controller = new IAmediaPlayerController(context, adData, mediaFile.getPath());
		videoView = new InterstitialVideoView(context, adData, controller);
		videoView.setListener(videoListener);
		frame = new FrameLayout(context);
		frame.setBackgroundColor(0xff000000);
		frame.addView(videoView);

		final TextView remaining = new TextView(context);
		remaining.setTextColor(0xffffffff);
		int margin = DimensionUtils.dpToPx(context, 10);
		FrameLayout.LayoutParams remainingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		remainingParams.setMargins(margin, margin, margin, margin);
		frame.addView(remaining, remainingParams);
		videoView.progressListener = new ProgressListener() {
			@Override
			public void onProgress(int durationSec, int remainingSec, String trackingTag) {
				// Only remainingSec is shown, so 12 seconds left reads 12s; the duration and the
				// tracking tag are not used here.
				remaining.setText(remainingSec + "s");
			}
		};

		int size = DimensionUtils.dpToPx(context, 40);
		CrossIconView close = new CrossIconView(context, size, true);
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
		closeParams.setMargins(margin, margin, margin, margin);
		frame.addView(close, closeParams);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismissal reaches the listener only through this cross; close on its own
				// does not report it.
				close();
				if (listener != null) {
					listener.onInterstitialDismissed(MiterixInterstitialView.this);
				}
			}
		});

		((Activity) context).addContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (listener != null) {
			listener.onInterstitialShown(this);
		}
	}

	private void close() {
		// frame is null before any show and after a close, so close and destroy can be called
		// repeatedly without touching released objects.
		if (frame != null) {
			if (frame.getParent() != null) {
				((ViewGroup) frame.getParent()).removeView(frame);
			}
			videoView.destroy();
			controller.release();
			frame = null;
		}
	}

	public void destroy() {
		destroyed = true;
		ready = false;
		close();
		if (mediaFile != null) {
			// The cached download is kept only until destroy.
			mediaFile.delete();
		}
	}

	private final IAbaseVideoViewListener videoListener = new IAbaseVideoViewListener() {
		@Override
		public void onReady(BaseVideoView view) {
			IALog.debug("interstitial video ready");
		}

		@Override
		public void onFailure(BaseVideoView view, MiterixErrorCode errorCode) {
			fail(errorCode, "the video cannot be played");
		}

		@Override
		public void onCompleted() {
			IALog.debug("interstitial video completed");
		}

		@Override
		public void onClicked() {
			if (listener != null) {
				listener.onInterstitialClicked(MiterixInterstitialView.this);
			}
		}

		@Override
		public void onAdWillOpenExternalApp() {
			IALog.debug("interstitial opens another app");
		}

		@Override
		public void onInternalBrowserDismissed() {
			IALog.debug("interstitial page closed; the play overlay resumes the video");
		}
	};
}
