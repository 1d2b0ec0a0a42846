/*
 * Shows an ad video inside a RelativeLayout, with a player surface, a sound toggle, and pause,
 * loading, error and last-frame overlays, all driven by a media player reached through the player
 * controller. Window attach and surface creation both lead to attachSurface, which binds the
 * player to the surface once the surface exists; window detach and surface destruction undo this
 * through detachSurface. State, buffering, loading and error callbacks are posted to the view's
 * queue before they change any overlay. resumeVideo chooses between starting playback, seeking to
 * the start, and seeking in place without playing, and it keeps pendingResume when the play
 * conditions fail. Subclasses supply the tracking parameters and can override hooks such as
 * canAttachSurface, canPlayVideo and shouldPlayOnResume.
 */
package com.miterix.api.ads.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/******************************************************
 * This is the base class for the video views in the SDK.
 * It includes the mechanism to handle the player
 * surface, the overlays and the player state.
 *******************************************************
 */
abstract class BaseVideoView extends RelativeLayout implements View.OnClickListener, IAMediaPlayer.OnBufferingUpdateListener,
		IAMediaPlayer.OnSurfaceListener, IAmediaPlayerController.PlayerControllerListener,
		IAsurfaceManagerBase.SurfaceManagerListener, MiterixInternalBrowserActivity.BrowserDismissListener {

	/**
	 * Set by destroy, so a second call skips the pause, the detach and the listener reset.
	 */
	protected boolean destroyed;
	/** 
	 * Interface that will be used to report event to objects using this view 
	 */
	private IAbaseVideoViewListener listener;
	/** 
	 * Set when a resume was requested but the play conditions were not met
	 */
	protected boolean pendingResume = false;
	/** 
	 * Indicates that onReady was already reported to the listener
	 */
	private boolean readyNotified = false;
	/** 
	 * handles the drawing of the media player surface according to the android version
	 */
	protected IAsurfaceManagerBase surfaceManager;

	protected boolean hidden;
	/** 
	 * Internal layout for click overlay - the play / replay button
	 */
	protected LinearLayout pauseOverlay;
	
	/** 
	 * Internal layout for error overlay 
	 */
	protected LinearLayout errorOverlay;

	/** 
	 * Internal layout for loading overlay 
	 */
	protected LinearLayout loadingOverlay;
	/** 
	 * The play / replay button
	 */
	protected ImageView playIconView;
	/** 
	 * State of the player - whether it is paused / seeking / preparing / initializing etc.
	 */
	protected IAplayerState playerState;
	/**
	 * Starts true and follows window attachment: onAttachedToWindow clears it and
	 * onDetachedFromWindow sets it at its end; canAutoPlay returns its inverse.
	 */
	private boolean detached = true;
	/** 
	 * Ad data of the played video
	 */
	protected AdData adData;
	
	/** 
	 * Saved paused position of the video
	 */
	private int pausedPosition;
	/**
	 * Last mute state drawn on the toggle; it stays null until the first refresh, so the first
	 * updateSoundIcon run always sets an icon.
	 */
	Boolean soundMuted = null;
	/**
	 * Created only when the overlay position is enabled; otherwise it stays null, and
	 * updateSoundIcon checks for that.
	 */
	ImageView soundToggleButton;
	/**
	 * Set by the ad constructor; the surface managers and the visit view are built with it.
	 */
	private Context appContext;
	/**
	 * Passed through unchanged to the progress listener with each report.
	 */
	protected String trackingTag = null;

	/**
	 * Full-size black end screen that stays hidden until showLastFrame has a frame bitmap to show.
	 */
	LinearLayout lastFrameLayout;
	ImageView lastFrameImage;

	/** 
	 * Whether the surface was created
	 */
	private boolean surfaceReady;
	/**
	 * Supplies the media player and receives the mute, pause, URL, command and tracking calls.
	 */
	protected IAmediaPlayerController playerController;

	/**
	 * True until attachSurface binds the player; isSurfaceAttached needs it false and also needs a
	 * ready surface manager.
	 */
	private boolean surfaceDetached = true;
	/**
	 * Receives the total and remaining seconds from reportProgress.
	 */
	ProgressListener progressListener;
	/**
	 * Click-through URL resolved by addVisitUsButton and later opened by onVisitUsClicked.
	 */
	private String visitUrl;
	protected VisitUsView visitUsView;
	/**
	 * Created once by postSeekTo and then reused, so cancelSeekToRunnable can remove the pending
	 * seek by identity.
	 */
	Runnable seekRunnable;
	/**
	 * Holds the per-view autoplay and skip flags read by isAutoplayAllowed and isSkipEnabled.
	 */
	MiterixNativeViewConfig viewConfig;
	


	/**
	 * Corner for the sound toggle; None turns the toggle off, and isOverlayEnabled checks this
	 * before getOverlayParams is used, since that method returns null for None.
	 */
	MiterixVideoOverlayPosition overlayPosition = MiterixVideoOverlayPosition.Top_Left;

	/**
	 * Constructor for layout inflation; it leaves the ad data, controller, config and app context
	 * unset.
	 */
	BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view registers as the internal browser's dismiss listener only when a listener is given;
	 * passing null, as destroy does, clears only the field.
	 */
	void setListener(IAbaseVideoViewListener listener) {
		this.listener = listener;
		if (listener != null) {
			MiterixInternalBrowserActivity.setDismissListener(this);
		}
	}

	IAbaseVideoViewListener getListener() {
		return listener;
	}

	/**
	 * Only stores its arguments; the child views and overlays come from initView.
	 */
	BaseVideoView(Context context, AdData adData, IAmediaPlayerController playerController, final MiterixNativeViewConfig viewConfig) {
		super(context);
		this.appContext = context;
		this.adData = adData;
		this.viewConfig = viewConfig;
		this.playerController = playerController;
	}

	boolean canAutoplay() {
		return true;
	}

	/**
	 * True while the view is attached to a window, based on the detached flag.
	 */
	protected boolean canAutoPlay() {
		return !detached;
	}

	/**
	 * Initializes the media player surface and adds the sound toggle,
	 * the loading overlay and the end screen.
	 */
	protected boolean initView() {

		IALog.debug(getLogTag() + "init called");

		// Removing every child first lets initView run again without stacking duplicate views;
		// children added later draw on top, so the end screen added last covers the loading
		// overlay, the toggle and the surface.
		removeAllViews();
		
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		createSurface();

		if (isOverlayEnabled()) {
			addSoundToggle();
		}
		addLoadingOverlay();
		
		addEndScreen();	
		
		return true;
		
	}

	protected void createSurface() {
		// The manager is created once and reused on later initView calls; addToParent puts its
		// view back into this layout.
		if (this.surfaceManager == null) {
			// Below API 14 a SurfaceView-based manager is used; from API 14 on, a
			// TextureView-based one.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				IALog.debug(getLogTag() + "creating 2.3 surface view surface");
				surfaceManager = new SurfaceViewManager(appContext);
			} else {
				IALog.debug(getLogTag() + "creating 4.0 texture view surface");
				surfaceManager = new TextureViewManager(appContext);
			}
		}

		this.surfaceManager.addToParent(this);
		// With this listener, surfaceCreated and surfaceDestroyed drive attachSurface and
		// detachSurface.
		this.surfaceManager.setListener(this);
	}
	
	void addSoundToggle() {
		soundToggleButton = new ImageView(getContext());
		// initView calls this only when isOverlayEnabled is true, so the position is not None here
		// and params is not null.
		LayoutParams params = getOverlayParams(overlayPosition );
		// The button is 30dp square with 5dp padding on each side, which leaves a 20dp area for
		// the icon.
		int resizeVal = DimensionUtils.dpToPx(getContext(), 30);
		int padding = DimensionUtils.dpToPx(getContext(), 5);
		params.width = resizeVal;
		params.height = resizeVal;
		addView(soundToggleButton, params);
		soundToggleButton.setPadding(padding, padding, padding, padding);
		updateSoundIcon();
		soundToggleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isMuted also treats a zero music stream volume as muted, so a tap at zero volume
				// takes the unmute branch; each branch updates the controller, sends a player
				// command and calls applyMute.
				if (isMuted()) {
					unmute();
					sendPlayerCommands(IAmediaPlayerController.COMMAND_UNMUTE);
					applyMute(false);
				} else {
					mute();
					sendPlayerCommands(IAmediaPlayerController.COMMAND_MUTE);
					applyMute(true);
				}
				updateSoundIcon();	
			}
		});
	}

	protected void addPauseOverlay() {

		pauseOverlay = new LinearLayout(getContext());
		// The 0x88 alpha gives a translucent dark grey over the video.
		pauseOverlay.setBackgroundColor(0x88333333);
		pauseOverlay.setGravity(Gravity.CENTER);

		// The icon view must exist before setPlayIcon sets its drawable.
		addPlayIcon(pauseOverlay);

		setPlayIcon();

		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		// Added after the views from initView, so it draws over them.
		addView(pauseOverlay, lParams);

		pauseOverlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onOverlayClicked();
			}
		});
	}

	private void addLoadingOverlay() {
		loadingOverlay = new LinearLayout(getContext());
		loadingOverlay.setBackgroundColor(0x88333333);
		loadingOverlay.setGravity(Gravity.CENTER);
		loadingOverlay.setVisibility(View.GONE);

		ProgressBar spinner = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);

		loadingOverlay.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		addView(loadingOverlay, lParams);

		// swallows clicks while loading
		loadingOverlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Opaque black and hidden at first; setErrorVisible dereferences this overlay, so it must be
	 * added before the Prepared, Playing or Error states are handled.
	 */
	protected void addErrorOverlay() {
		errorOverlay = new LinearLayout(getContext());
		errorOverlay.setBackgroundColor(0xff000000);
		errorOverlay.setGravity(Gravity.CENTER);
		errorOverlay.setVisibility(View.GONE);

		TextView text = new TextView(getContext());
		text.setTextColor(0xffffffff);
		text.setTextSize(16f);
		text.setGravity(Gravity.CENTER);
		text.setText("Connection was lost\ncannot play video");

		errorOverlay.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		addView(errorOverlay, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		errorOverlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onErrorClicked();
			}
		});
	}

	protected void onErrorClicked() {

	}

	protected void onOverlayClicked() {
		// A forced resume ignores the play conditions and the pending flag, and then the overlay
		// is hidden.
		resumeVideo(true);
		setPauseOverlayVisible(false);
	}

	private void addEndScreen() {
		// Hidden black full-size layer with a centered image stretched by FIT_XY; a tap on it
		// notifies the controller and the listener.
		lastFrameLayout = new LinearLayout(getContext());

		addView(lastFrameLayout);
		lastFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		lastFrameLayout.setBackgroundColor(0xff000000);
		lastFrameLayout.setGravity(Gravity.CENTER);
		lastFrameLayout.setVisibility(View.GONE);

		lastFrameImage = new ImageView(getContext());

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		lastFrameLayout.addView(lastFrameImage, imageParams);

		lastFrameImage.setScaleType(ImageView.ScaleType.FIT_XY);

		lastFrameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (playerController != null) {
					playerController.onLastFrameClicked();
				}
				if (getListener() != null) {
					getListener().onClicked();
				}
			}
		});
	}

	@Override
	public void onBufferingUpdate(int percent) {
		// The percent is ignored; each update only refreshes the remaining time, posted to the
		// view's queue.
		post(new Runnable() {

			@Override
			public void run() {
				updateProgress();
			}
		});
	}

	void populate() {
		IALog.debug(getLogTag() + "populate called");
		if (playerController != null) {
			// The sound icon is refreshed here only when both a player and a surface manager
			// exist, though updateProgress refreshes it again whenever a controller is present.
			if (playerController.getPlayer() != null && surfaceManager != null) {
				updateSoundIcon();
			}
			updateProgress();
		}
	}

	/**
	 * Update the video progress
	 */
	void updateProgress() {

		IALog.debug(getLogTag() + "updateProgress called");

		if (playerController != null) {

			updateSoundIcon();

			IAMediaPlayer player = playerController.getPlayer();
			if (player != null && player.isPrepared()) {
				// Example: a duration of 30500 at position 12300 gives (30500-12300)/1000 = 18
				// remaining and 30 total, because integer division truncates both values.
				int duration = player.getDuration();
				int remaining = (duration - player.getCurrentPosition()) / 1000;

				// A negative remaining time, or a stopped player sitting exactly at the duration,
				// is reported as 0.
				if (remaining < 0 || (!player.isPlaying() && player.getCurrentPosition() == duration)) {
					remaining = 0;
				}

				duration /= 1000;

				reportProgress(duration, remaining, trackingTag);

				// The controller decides when two seconds have played; reportPlayedFor2Seconds
				// then sends the event and notifies the controller.
				if (playerController.shouldReportPlayedFor2Seconds()) {
					IALog.debug("video view update progress - reporting played for 2 seconds");
					PlaybackTracker.onPlayedForTwoSeconds();
					reportPlayedFor2Seconds();
				}
			}
		}
	}

	protected void reportProgress(int duration, int remaining, String trackingTag) {
		if (progressListener != null) {
			progressListener.onProgress(duration, remaining, trackingTag);
		}
	}

	@Override
	public void onPlayerStateChanged(final IAplayerState state) {
		// Handled on the view's queue, so the overlay changes happen there.
		post(new Runnable() {
			@Override
			public void run() {
				handlePlayerState(state);
			}
		});
	}

	protected void handlePlayerState(IAplayerState state) {
		IALog.debug(getLogTag() + "storyPlayerStateChanged: called with " + state);
		// A repeated state is ignored, so onStateChanged runs only on real transitions.
		if (playerState == state) {
			IALog.debug(getLogTag() + "storyPlayerStateChanged: state didn't change");
		} else {
			playerState = state;
			IALog.debug(getLogTag() + "playerStateChanged = " + state);
			if (state == IAplayerState.Prepared) {
				setErrorVisible(false);
				updateProgress();
				// readyNotified is never reset, so the listener gets onReady at most once per
				// view.
				notifyReady();
			} else if (state == IAplayerState.Completed) {
				onPlaybackCompleted();
			} else if (state == IAplayerState.Playing) {
				setErrorVisible(false);
				updateProgress();
				updateSoundIcon();
			} else if (state == IAplayerState.Error) {
				// An error hides the pause overlay and shows the error overlay in its place.
				setErrorVisible(true);
				setPauseOverlayVisible(false);
			}
			onStateChanged();
		}
	}

	protected void onPlaybackCompleted() {
		if (getListener() != null) {
			getListener().onCompleted();
		}
	}

	protected boolean showLastFrame() {
		// Returns true only when ad data exists, the last-frame setting is on and the controller
		// holds a frame bitmap; the bitmap then fades in over 500 ms and stays visible after the
		// animation ends. Without a bitmap, the end screen is hidden and false is returned.
		if (adData != null && SdkSettings.isLastFrameEnabled() && playerController != null) {
			VideoFrame frame = playerController.getLastFrame();
			Bitmap bitmap = frame != null ? frame.getBitmap() : null;
			if (bitmap != null) {
				lastFrameImage.setImageBitmap(bitmap);

				Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
				animation.setDuration(500);
				animation.setFillAfter(true);

				lastFrameLayout.setVisibility(View.VISIBLE);
				lastFrameLayout.startAnimation(animation);
				
				playerController.onLastFrameShown();

				return true;
			} else {
				lastFrameLayout.setVisibility(View.GONE);
				return false;
			}
		}
		return false;
	}

	
	private void notifyReady() {

		if (!readyNotified) {
			readyNotified = true;
			if (getListener() != null) {
				getListener().onReady(this);
			}
		}
	}

	@Override
	public void onPlaybackPosition(IAMediaPlayer.IAplayerPosition position) {

	}
	
	protected void attachSurface() {
		IALog.debug(getLogTag() + "attach surface called");

		// The early return keeps the controller and player listeners from being registered twice.
		if (isSurfaceAttached()) {
			IALog.debug(getLogTag() + "is already attached, do nothing");
			return;
		}

		if (playerController == null) {
			return;
		}

		// Registered before the player checks, so state and error events still arrive when the
		// surface cannot be bound yet.
		playerController.addListener(this);

		IAMediaPlayer player = playerController.getPlayer();
		if (player != null) {

			// A player in the error state gets no binding, no listeners, and no visible surface
			// view.
			if (player.getState() == IAplayerState.Error) {
				IALog.debug("Base Video View: attach surface called when player is in error state. do nothing");
				return;
			}

			// Without a ready surface, only the listeners are added; surfaceCreated calls back
			// here later to finish the binding.
			if (surfaceReady) {
				IALog.debug(getLogTag() + "surface is ready. can we attach?");

				if (canAttachSurface()) {
					IALog.debug(getLogTag() + "yes! attaching surface");
					surfaceManager.attachPlayer(player);

					if (shouldStartMoat()) {
						startMoatTracking();
					}
					
					// Clearing this flag is what makes isSurfaceAttached return true.
					surfaceDetached = false;
				} else {
					IALog.debug(getLogTag() + "no! can attach surface returned false!");
				}
			} else {
				IALog.debug(getLogTag() + "attach surface called but surface was not yet created");
			}

			player.addOnSurfaceListener(this);
			player.addOnBufferingUpdateListener(this);
		}
		// Also reached when there is no player, so the surface view becomes visible in that case
		// too.
		surfaceManager.setVisibility(View.VISIBLE);
	}

	protected boolean canAttachSurface() {
		return true;
	}

	/**
	 * Play the video if we are ready to play, otherwise
	 * seek without playing.
	 * 
	 * @param force
	 */
	protected boolean resumeVideo(boolean force) {
		// Returns true when it starts playback or seeks in the Prepared or Seeking state; every
		// other path returns false, including the restart from Completed and the missing,
		// unprepared or unbound cases.
		IALog.debug(getLogTag() + "resumeVideo called");

		boolean result = false;


		// The old flag is kept so that a resume deferred earlier can be recognised below; the flag
		// is then cleared and set again only if the conditions still fail.
		final boolean wasPending = pendingResume;
		pendingResume = false;

		if (playerController != null) {
			final IAMediaPlayer player = playerController.getPlayer();

			if (player != null) {

				if (player.isPrepared() == false) {
					IALog.debug(getLogTag() + "try to resume video when video is not ready ");
					return result;
				} else {

					// There is no return here: the pending flag blocks playback in the Prepared
					// branch and marks the resume as deferred for the next call.
					if (!force && !canPlayVideo()) {
						pendingResume = true;
						IALog.debug(getLogTag() + "resume video can not continue, because play conditions are not met");
					}

					if (!isSurfaceAttached()) {
						IALog.debug(getLogTag() + "resume video - view is not attached yet. do nothing");
						return result;
					}


					final boolean shouldPlayOnResume = shouldPlayOnResume();

					// The controller hears about each resume that passed the prepared and surface
					// checks.
					playerController.onResumeRequested();

					final IAplayerState state = player.getState();

					if (state == IAplayerState.Prepared) {
						// From Prepared, the seek to position 1 also starts playback only when
						// nothing is pending and the call is forced or autoplay is allowed. For
						// example, an unforced call with autoplay disabled seeks to position 1
						// without playing.
						result = !pendingResume && (force || isAutoplayAllowed());

						player.seekTo(1, result);
						IALog.debug(getLogTag() + "resumeVideo seeking to start");
						return true;
					} else if (state == IAplayerState.Completed) {
						player.seekTo(1, true);
						IALog.debug(getLogTag() + "resumeVideo seeking to start after complete");
					} else if (state == IAplayerState.Seeking) {
						player.seekTo(1, true);
						return true;
					} else if (wasPending && shouldPlayOnResume == false) {
						IALog.debug(getLogTag() + "was pending resume, but should not resume after pause!");
						IALog.debug(getLogTag() + "resumeVideo - not resuming - just seeking without play to position " + player.getCurrentPosition());
						updateProgress();
						postSeekTo(300);
					} else if (canPlayVideo()) {
						player.start();
						updateProgress();
						IALog.debug(getLogTag() + "resumeVideo calling start");
						return true;
					} else {
						IALog.debug(getLogTag() + "resumeVideo cannot play video. Seeking without play to position " + player.getCurrentPosition());
						updateProgress();
						postSeekTo(300);
					}
				}
			}
			IALog.debug(getLogTag() + "resumeVideo - could not resume video!");
		}

		return result;
	}

	/**
	 * Are all conditions for resuming met?
	 */
	protected boolean canPlayVideo() {
		// True only with a controller, a prepared player and a bound surface.
		boolean result = false;
		if (playerController != null) {
			IAMediaPlayer player = playerController.getPlayer();
			if (player != null) {
				if (player.isPrepared() == false) {
					IALog.debug(getLogTag() + "canPlayVideo: media player is not ready");
				} else if (!isSurfaceAttached()) {
					IALog.debug(getLogTag() + "canPlayVideo: view is not attached");
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Whether a pending resume should start playback
	 */
	protected boolean shouldPlayOnResume() {
		return true;
	}

	protected void resetPausedPosition() {
		IALog.debug(getLogTag() + "resetPausedVideoPosition");
		// Reset to 1 rather than 0, the same position resumeVideo seeks to when it restarts.
		pausedPosition = 1;
	}

	protected void savePausedPosition(int position) {
		IALog.debug(getLogTag() + "Saving current video position = " + position);
		pausedPosition = position;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		IALog.debug(getLogTag() + "onDetachedFromWindow");
		// The video is paused through the controller while the surface is still bound; then the
		// surface is detached and any delayed seek is dropped.
		if (isSurfaceAttached() && playerController != null) {
			IALog.debug(getLogTag() + "onDetachedFromWindow - player is attached. pausing video");
			playerController.pause();
		}
		detachSurface();

		cancelSeekToRunnable();

		// Set last, so canAutoPlay still returns true during the teardown above.
		detached = true;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached = false;
		IALog.debug(getLogTag() + "onAttachedToWindow");

		// Window attach is one of two triggers for binding, the other being surfaceCreated; either
		// one can complete it, because attachSurface needs only a ready surface and returns early
		// once bound.
		attachSurface();
	}

	void addPlayIcon(ViewGroup parent) {

		// A 60dp square icon; weight 1 with center gravity keeps it centered in the overlay.
		int pixelButtonSize = DimensionUtils.dpToPx(getContext(), 60);

		playIconView = new ImageView(getContext());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixelButtonSize, pixelButtonSize, 1);
		params.gravity = Gravity.CENTER;
		parent.addView(playIconView, params);
	}

	void setReplayIcon() {
		playIconView.setImageDrawable(IAdefines.IAresources.REPLAY.getDrawable(getContext()));
	}

	void setPlayIcon() {
		playIconView.setImageDrawable(IAdefines.IAresources.PLAY.getDrawable(getContext()));
	}

	@Override
	public void onClick(View v) {
		
	}

	void addVisitUsButton() {
		// Runs only while no visit view exists. The button is built only for VAST ad data with a
		// non-empty click-through URL, and it sits at the top right with the overlay margin above
		// it and no right margin.
		if (visitUsView == null) {
			VastAd vast = null;
			try {
				vast = (VastAd) adData.getAd();
			} catch (ClassCastException e) {
				IALog.warn("video view received non vast data???");
			}
			if (vast == null) {
				return;
			}

			visitUrl = vast.getClickThroughUrl(getContext());
			if (!TextUtils.isEmpty(visitUrl)) {
				visitUsView = new VisitUsView(appContext, vast.getVisitUsText());
				addView(visitUsView);
				LayoutParams visitLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				visitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				visitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				visitLayoutParams.rightMargin = 0;
				visitLayoutParams.topMargin = getOverlayMargin();
				visitUsView.setLayoutParams(visitLayoutParams);
				visitUsView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onVisitUsClicked();
					}
				});
			}
		}
	}

	protected void onVisitUsClicked() {
		// Opens the stored URL through the controller, then reports a click to the listener.
		IALog.debug(getLogTag() + "onVisitUsClicked");
		if (playerController != null) {
			playerController.openUrl(visitUrl);
		}
		if (getListener() != null) {
			getListener().onClicked();
		}
	}

	boolean isPlaybackCompleted() {
		// Returns true when there is no controller or no player; only a player in a state other
		// than Completed gives false.
		boolean result = true;
		if (playerController != null) {
			IAMediaPlayer player = playerController.getPlayer();
			if (player != null && player.getState() != IAplayerState.Completed) {
				result = false;
			}
		}
		return result;
	}

	void mute() {
		if (playerController != null) {
			playerController.mute();
		}
	}

	void unmute() {
		if (playerController != null) {
			playerController.unmute();
		}
	}

	boolean isMuted() {
		boolean result = false;
		if (playerController != null) {
			result = playerController.isMuted();
			// A zero music stream volume counts as muted even when the controller reports unmuted,
			// so the icon and the toggle also follow the device volume.
			if (result == false) {
				result = getVolume() == 0;
			}
		}

		return result;
	}

	protected float getVolume() {
		// The stream volume index, which is only compared with 0 here.
		return ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onApplicationInBackground() {
		if (getListener() != null) {
			getListener().onAdWillOpenExternalApp();
		}
	}
	
	@Override
	public void onInternalBrowserDismissed() {
		if (getListener() != null) {
			getListener().onInternalBrowserDismissed();
		}
	}

	protected void setPauseOverlayVisible(boolean visible) {
		// Needs addPauseOverlay to have run, because initView does not create this overlay.
		pauseOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void setLoadingVisible(boolean visible) {
		loadingOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected void setErrorVisible(boolean visible ) {
		errorOverlay.setVisibility(visible? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPlayerControllerEvent(IAplayerControllerEvent event) {

	}

	@Override
	public void onPlayerControllerError(IAmediaPlayerController.IAPlayerError e) {
		// The listener hears about the failure at once, while the overlay changes are posted to
		// the view's queue.
		if (getListener() != null) {
			getListener().onFailure(this, MiterixErrorCode.SDK_INTERNAL_ERROR); 
		}

		post(new Runnable() {
			
			@Override
			public void run() {
				setErrorVisible(true);

				setLoadingVisible(false);
				setPauseOverlayVisible(false);
			}
		});

	}

	void detachSurface() {
		IALog.debug(getLogTag() + "detachSurface");
		if (playerController != null) {
			// Unregisters from the controller first. The surface is marked unbound, and a playing
			// player is paused, only if it was bound; the player listeners are removed in every
			// case.
			playerController.removeListener(this);

			IAMediaPlayer player = playerController.getPlayer();
			if (player != null) {

				if (isSurfaceAttached()) {
					surfaceDetached  = true;
					if (player.isPlaying()) {
						player.pause();
					}
				}
				player.removeOnSurfaceListener(this);
				player.removeOnBufferingUpdateListener(this);
			}
		}
	}

	void destroy() {
		IALog.debug(getLogTag() + "destroy");
		// Pauses and detaches only when the surface is bound, then drops the listener; destroyed
		// is set to true even on repeated calls.
		if (destroyed == false) {
			if (isSurfaceAttached()) {
				playerController.pause();
				detachSurface();
			}

			setListener(null);

		}
		destroyed = true;
	}
	
	/**
	 * Returns whether the view config and the SDK settings
	 * allow us to autoplay video.
	 */
	protected boolean isAutoplayAllowed() {

		// Autoplay needs both the view config and the global SDK setting to allow it.
		if (viewConfig.autoplayEnabled == false) {
			return false;
		} else {
			return SdkSettings.isAutoplayEnabled();
		}

	}

	protected boolean isSkipEnabled() {
		return viewConfig.skipEnabled;
	}

	abstract protected boolean shouldStartMoat();

	@Override
	public void surfaceCreated() {
		// Marked ready before attachSurface runs, because attachSurface checks this flag.
		this.surfaceReady = true;
		attachSurface();
	}

	@Override
	public void surfaceChanged() {

	}

	@Override
	public void surfaceDestroyed() {
		// Cleared before detaching, so a later attachSurface waits for the next surfaceCreated.
		this.surfaceReady = false;
		detachSurface();
	}


	void hide() {
		this.hidden = true;
	}

	void show() {
		this.hidden = false;
	}

	void onStateChanged() {

	}

	@Override
	public void showLoadingOverlay(final boolean show) {
		// Posted, so the loading overlay changes on the view's queue.
		post(new Runnable() {

			@Override
			public void run() {
				setLoadingVisible(show);
			}
		});
	}

	protected boolean isSurfaceAttached() {
		// All three conditions must hold: a manager exists, it reports ready, and attachSurface
		// has bound the player with no detachSurface since.
		return surfaceManager != null && surfaceManager.isReady() && !surfaceDetached;
	}

	protected String getLogTag() {
		// Prefixes log lines with this view's string form and the calling thread's id and name.
		return "vv(" + this + "): T:" + Thread.currentThread().getId() + "-" + Thread.currentThread().getName() + " ";
	}

	protected void updateSoundIcon() {
		if (soundToggleButton != null) {
			// Posted to the toggle; the drawable changes only when the muted state differs from
			// the last one drawn.
			soundToggleButton.post(new Runnable() {

				@Override
				public void run() {
					boolean isMuted = isMuted();
					if (soundMuted == null || soundMuted.booleanValue() != isMuted) {
						soundMuted = isMuted;
						if (soundMuted) {
							soundToggleButton.setImageDrawable(IAdefines.IAresources.SOUND_OFF.getDrawable(getContext()));
						} else {
							soundToggleButton.setImageDrawable(IAdefines.IAresources.SOUND_ON.getDrawable(getContext()));
						}
					}
				}
			});
		}
	}

	protected RelativeLayout.LayoutParams getOverlayParams(MiterixVideoOverlayPosition position) {
		// Each corner maps to two parent-alignment rules plus the overlay margin on its two
		// touching sides; None yields null, so callers check isOverlayEnabled first.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (position == MiterixVideoOverlayPosition.Bottom_Left) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.leftMargin = getOverlayMargin();
			params.bottomMargin = getOverlayMargin();
		} else if (position == MiterixVideoOverlayPosition.Top_Left) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.leftMargin = getOverlayMargin();
			params.topMargin = getOverlayMargin();
		} else if (position == MiterixVideoOverlayPosition.Top_Right) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.rightMargin = getOverlayMargin();
			params.topMargin = getOverlayMargin();
		} else if (position == MiterixVideoOverlayPosition.Bottom_Right) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.rightMargin = getOverlayMargin();
			params.bottomMargin = getOverlayMargin();
		} else if (position == MiterixVideoOverlayPosition.None) {
			params = null;
		}
		return params;
	}

	protected int getOverlayMargin() {
		// 10dp converted to pixels for the current display.
		return DimensionUtils.dpToPx(getContext(), 10);
	}

	boolean isOverlayEnabled() {
		// A null position also counts as disabled.
		return overlayPosition != null && overlayPosition != MiterixVideoOverlayPosition.None;
	}

	protected boolean isVideoPlaying() {

		if (playerController != null && playerController.getPlayer() != null) {
			return playerController.getPlayer().isPlaying();
		}

		return false;
	}

	protected void reportPlayedFor2Seconds() {
		if (adData != null) {
			// Sent only when ad data exists; afterwards the controller is notified that the report
			// went out.
			new EventReport.Builder(getContext(), IAReportEvent.VAST_EVENT_PLAYED_FOR_2_SECONDS, adData, adData.getAd()).send();
			if (playerController != null) {
				playerController.onPlayedFor2SecondsReported();
			}
		}
	}

	protected void startMoatTracking() {
		// Needs ad data, a controller, a tracker from that controller, and non-null params from
		// the subclass; the surface manager's view is passed as the tracked view.
		if (adData != null && playerController != null && playerController.getMoatTracker(getContext()) != null) {
			MoatReflectionProxy.ParamsBuilder paramsBuilder = getMoatParamsBuilder();
			if (paramsBuilder != null) {
				playerController.startMoatTracking(paramsBuilder, surfaceManager.getView());
			}
		}
	}

	protected abstract MoatReflectionProxy.ParamsBuilder getMoatParamsBuilder();

	protected MoatReflectionProxy.ParamsBuilder createMoatParams(VastAd vastAd) {
		return IAMoatHelper.createParamsBuilder(getContext(), "YOUR_MOAT_PARTNER_CODE", getMoatPartnerId(), adData, vastAd);
	}

	protected abstract String getMoatPartnerId();

	void applyMute(boolean mute) {

		// setMuted is called only on controllers that support muting; the toggle runs mute and
		// unmute separately.
		if (playerController != null && playerController.isMuteSupported()) {
			playerController.setMuted(mute);
		}
	}

	protected void pauseVideo() {
		if (playerController != null) {
			IAMediaPlayer player = playerController.getPlayer();
			if (player != null) {
				player.pause();
			}
		}
		// Any scheduled in-place seek is cancelled together with the pause.
		cancelSeekToRunnable();
	}

	protected void postSeekTo(int delay) {
		IALog.debug(getLogTag() + "postSeekToRunnable called with delay: " + delay);

		// Because one runnable is reused, posting twice before it runs queues it twice;
		// removeCallbacks in cancelSeekToRunnable removes every queued instance.
		if (seekRunnable == null) {
			seekRunnable = new Runnable() {

				@Override
				public void run() {
					seekWithoutPlay();
				}

			};
		}

		postDelayed(seekRunnable, delay);
	}

	protected void cancelSeekToRunnable() {
		IALog.debug(getLogTag() + "cancelSeekToRunnable");
		if (seekRunnable != null) {
			removeCallbacks(seekRunnable);
		}
	}

	protected void sendPlayerCommands(int... commands) {
		if (playerController != null) {
			playerController.sendCommands(commands);
		}
	}

	private void seekWithoutPlay() {
		if (playerController != null) {
			IAMediaPlayer player = playerController.getPlayer();
			// Skips the seek when the player is gone, unprepared or playing again; seeking to the
			// current position with play set to false leaves the player paused there.
			if (player != null && player.isPrepared() && !player.isPlaying()) {
				IALog.debug(getLogTag() + "postSeekToRunnable seeking without play to position: " + player.getCurrentPosition());
				player.seekTo(player.getCurrentPosition(), false);
			}
		}

	}

	protected void captureFrame() {
		if (surfaceManager != null && playerController != null) {
			// A 400x300 ARGB bitmap is handed to the surface manager to fill; a non-null result
			// becomes the controller's last frame, which showLastFrame later displays.
			Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			bitmap = surfaceManager.getBitmap(bitmap);
			if (bitmap != null) {
				playerController.setLastFrame(bitmap);
			}
		}
	}

	protected abstract boolean shouldStartMoatTracking();

}
