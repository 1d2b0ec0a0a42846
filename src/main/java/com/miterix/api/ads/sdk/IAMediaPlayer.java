/*
 * Wraps one MediaPlayer in a state machine. The constructor registers this object as every
 * MediaPlayer listener and starts async preparation. The callbacks and commands then move the
 * state, and each move goes through setState so the controller hears it. start posts a
 * self-repeating tick that ends once the state leaves Playing. release cancels the tick, drops the
 * buffering listeners, frees the MediaPlayer and leaves the state Idle without telling the
 * controller.
 */
package com.miterix.api.ads.sdk;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video player: an android.media.MediaPlayer that keeps its state, reports it to its
 * controller, and while playing ticks its buffering listeners (the buffered percent) every 250 ms.
 * It reports no playback positions to its surface listeners.
 */
class IAMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener {

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(int percent);
	}

	interface OnSurfaceListener {
		void onPlaybackPosition(IAplayerPosition position);
	}

	enum IAplayerPosition {
	}

	/**
	 * Interval between buffering reports while playing.
	 */
	private static final int TICK_MS = 250;

	private final MediaPlayer player = new MediaPlayer();
	private final IAmediaPlayerController controller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Copy-on-write, so listeners added or removed during a tick do not break the loop over them.
	 */
	private final List<OnBufferingUpdateListener> bufferingListeners = new CopyOnWriteArrayList<OnBufferingUpdateListener>();
	private IAplayerState state = IAplayerState.Idle;
	/**
	 * Set by seekTo and read in onSeekComplete to choose between Playing and Paused.
	 */
	private boolean playAfterSeek;
	/** A local file is all there; a stream updates it. */
	private int bufferedPercent = 100;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Once the state leaves Playing, the tick returns without reposting, which ends the
			// loop.
			if (state != IAplayerState.Playing) {
				return;
			}
			for (OnBufferingUpdateListener listener : bufferingListeners) {
				listener.onBufferingUpdate(bufferedPercent);
			}
			// At 250 ms, listeners hear the buffered percent about four times a second.
			handler.postDelayed(this, TICK_MS);
		}
	};

	/**
	 * Starts preparing the media at path (a file or URL); a bad source goes to Error.
	 */
	IAMediaPlayer(IAmediaPlayerController controller, String path) {
		this.controller = controller;
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnBufferingUpdateListener(this);
		try {
			player.setDataSource(path);
			// Preparing is set before prepareAsync, so the controller sees it before onPrepared
			// can arrive.
			setState(IAplayerState.Preparing);
			player.prepareAsync();
		} catch (Exception e) {
			// A failure in setDataSource or prepareAsync leaves the player in Error, and nothing
			// is retried.
			IALog.warn("cannot play " + path + ": " + e);
			setState(IAplayerState.Error);
		}
	}

	/**
	 * Every state move except release passes through here, so the controller is told of each one.
	 */
	private void setState(IAplayerState newState) {
		state = newState;
		controller.onPlayerStateChanged(newState);
	}

	IAplayerState getState() {
		return state;
	}

	/**
	 * Prepared, Playing, Paused, Seeking and Completed count as prepared; in any other state,
	 * duration and position read as 0.
	 */
	boolean isPrepared() {
		return state != IAplayerState.Idle && state != IAplayerState.Preparing && state != IAplayerState.Error;
	}

	boolean isPlaying() {
		return state == IAplayerState.Playing;
	}

	int getDuration() {
		return isPrepared() ? player.getDuration() : 0;
	}

	int getCurrentPosition() {
		return isPrepared() ? player.getCurrentPosition() : 0;
	}

	/**
	 * Ignored until prepared. Removing the tick before posting it keeps a single tick loop when
	 * start is called twice.
	 */
	void start() {
		if (isPrepared()) {
			player.start();
			setState(IAplayerState.Playing);
			handler.removeCallbacks(tick);
			handler.post(tick);
		}
	}

	/**
	 * Acts only while Playing; the tick stops itself on its next run.
	 */
	void pause() {
		if (state == IAplayerState.Playing) {
			player.pause();
			setState(IAplayerState.Paused);
		}
	}

	/**
	 * Seeks to ms, then plays when play is true, else stays paused there.
	 */
	void seekTo(int ms, boolean play) {
		if (!isPrepared()) {
			return;
		}
		// A playing video is paused first when play is false. For example, seekTo(5000, false)
		// while Playing pauses, moves to Seeking, and onSeekComplete then sets Paused.
		if (!play && state == IAplayerState.Playing) {
			player.pause();
		}
		playAfterSeek = play;
		setState(IAplayerState.Seeking);
		player.seekTo(ms);
	}

	void setSurface(Surface surface) {
		player.setSurface(surface);
	}

	void setVolume(float volume) {
		player.setVolume(volume, volume);
	}

	void release() {
		handler.removeCallbacks(tick);
		bufferingListeners.clear();
		player.release();
		// The state is set directly rather than through setState, so the controller is not told of
		// this Idle.
		state = IAplayerState.Idle;
	}

	/**
	 * Surface listeners are accepted and ignored.
	 */
	void addOnSurfaceListener(OnSurfaceListener listener) {
	}

	void removeOnSurfaceListener(OnSurfaceListener listener) {
	}

	void addOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		// A listener already present is not added twice.
		if (!bufferingListeners.contains(listener)) {
			bufferingListeners.add(listener);
		}
	}

	void removeOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		bufferingListeners.remove(listener);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		setState(IAplayerState.Prepared);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// A seek completion that arrives outside Seeking is ignored.
		if (state != IAplayerState.Seeking) {
			return;
		}
		if (playAfterSeek) {
			// start resumes playback and restarts the tick.
			start();
		} else {
			setState(IAplayerState.Paused);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(tick);
		setState(IAplayerState.Completed);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		IALog.warn("player error " + what + "/" + extra);
		handler.removeCallbacks(tick);
		setState(IAplayerState.Error);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The value is only stored here; listeners get it on the next tick.
		bufferedPercent = percent;
	}
}
