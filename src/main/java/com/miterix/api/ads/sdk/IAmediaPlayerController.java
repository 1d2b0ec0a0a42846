package com.miterix.api.ads.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns the player of one video ad: hands its states on to the views that listen, keeps the mute
 * state, the last frame and the played-two-seconds rule, reports the player commands to the
 * network's server and opens the ad's URLs in the internal browser.
 */
class IAmediaPlayerController {

	interface PlayerControllerListener {
		void onPlayerStateChanged(IAplayerState state);

		void onPlayerControllerEvent(IAplayerControllerEvent event);

		void onPlayerControllerError(IAPlayerError error);

		void onApplicationInBackground();

		void showLoadingOverlay(boolean show);
	}

	static class IAPlayerError extends Exception {
		IAPlayerError(String message) {
			super(message);
		}
	}

	static final int COMMAND_MUTE = 7;
	static final int COMMAND_UNMUTE = 8;
	/** The played-two-seconds report is due from this position on. */
	static final int PLAYED_REPORT_MS = 2000;

	private final Context context;
	private final AdData adData;
	private final List<PlayerControllerListener> listeners = new CopyOnWriteArrayList<PlayerControllerListener>();
	private final IAMediaPlayer player;
	private boolean muted;
	private boolean playedFor2SecondsReported;
	private VideoFrame lastFrame;

	IAmediaPlayerController(Context context, AdData adData, String mediaPath) {
		this.context = context;
		this.adData = adData;
		this.player = new IAMediaPlayer(this, mediaPath);
	}

	/** Called by the player on each state. */
	void onPlayerStateChanged(IAplayerState state) {
		for (PlayerControllerListener listener : listeners) {
			tell(listener, state);
		}
	}

	private void tell(PlayerControllerListener listener, IAplayerState state) {
		listener.showLoadingOverlay(state == IAplayerState.Preparing || state == IAplayerState.Seeking);
		listener.onPlayerStateChanged(state);
		if (state == IAplayerState.Error) {
			listener.onPlayerControllerError(new IAPlayerError("the video cannot be played"));
		}
	}

	IAMediaPlayer getPlayer() {
		return player;
	}

	/** A new listener is told the player's current state at once. */
	void addListener(PlayerControllerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
			tell(listener, player.getState());
		}
	}

	void removeListener(PlayerControllerListener listener) {
		listeners.remove(listener);
	}

	void pause() {
		player.pause();
	}

	/** The player gets the mute state before it plays. */
	void onResumeRequested() {
		setMuted(muted);
	}

	void mute() {
		muted = true;
	}

	void unmute() {
		muted = false;
	}

	boolean isMuted() {
		return muted;
	}

	boolean isMuteSupported() {
		return player.getState() != IAplayerState.Idle;
	}

	void setMuted(boolean mute) {
		player.setVolume(mute ? 0f : 1f);
	}

	/** Reports each command to the network's server: 7 mute, 8 unmute. */
	void sendCommands(int... commands) {
		for (int command : commands) {
			if (command == COMMAND_MUTE || command == COMMAND_UNMUTE) {
				IAReportEvent event = command == COMMAND_MUTE ? IAReportEvent.VAST_EVENT_MUTE : IAReportEvent.VAST_EVENT_UNMUTE;
				new EventReport.Builder(context, event, adData, adData.getAd()).send();
			} else {
				IALog.warn("unknown player command " + command);
			}
		}
	}

	/** Opens url in the internal browser. */
	void openUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			MiterixInternalBrowserActivity.open(context, url);
		}
	}

	/** True once, when the video has played two seconds and that was not reported yet. */
	boolean shouldReportPlayedFor2Seconds() {
		return !playedFor2SecondsReported && player.isPrepared() && player.getCurrentPosition() >= PLAYED_REPORT_MS;
	}

	void onPlayedFor2SecondsReported() {
		playedFor2SecondsReported = true;
	}

	VideoFrame getLastFrame() {
		return lastFrame;
	}

	void setLastFrame(Bitmap bitmap) {
		lastFrame = new VideoFrame(bitmap);
	}

	void onLastFrameShown() {
		IALog.debug("end screen shown");
	}

	/** The end screen leads to the ad's click-through. */
	void onLastFrameClicked() {
		Object ad = adData.getAd();
		if (ad instanceof VastAd) {
			openUrl(((VastAd) ad).getClickThroughUrl(context));
		}
	}

	Object getMoatTracker(Context context) {
		return MoatReflectionProxy.createTracker(context);
	}

	/** Nothing to track with: there is no measurement tracker. */
	void startMoatTracking(MoatReflectionProxy.ParamsBuilder params, View view) {
	}

	void release() {
		listeners.clear();
		player.release();
	}
}
