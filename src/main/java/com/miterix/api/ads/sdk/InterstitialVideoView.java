package com.miterix.api.ads.sdk;

import android.content.Context;

/**
 * The full-screen video of an interstitial: plays as soon as the video and its surface are ready,
 * shows the play overlay while paused, pauses while the ad's page is open, and shows the last
 * frame when the video ends.
 */
class InterstitialVideoView extends BaseVideoView {

	InterstitialVideoView(Context context, AdData adData, IAmediaPlayerController playerController) {
		super(context, adData, playerController, new MiterixNativeViewConfig());
		overlayPosition = MiterixVideoOverlayPosition.Bottom_Left;
		initView();
		addErrorOverlay();
		addPauseOverlay();
		setPauseOverlayVisible(false);
		addVisitUsButton();
	}

	@Override
	protected void attachSurface() {
		super.attachSurface();
		if (pendingResume) {
			resumeVideo(false);
		}
	}

	@Override
	void onStateChanged() {
		setPauseOverlayVisible(playerState == IAplayerState.Paused);
		if (playerState == IAplayerState.Prepared) {
			resumeVideo(false);
		}
	}

	@Override
	protected void onPlaybackCompleted() {
		updateProgress();
		captureFrame();
		showLastFrame();
		super.onPlaybackCompleted();
	}

	@Override
	protected void onVisitUsClicked() {
		pauseVideo();
		super.onVisitUsClicked();
	}

	@Override
	protected boolean shouldStartMoat() {
		return true;
	}

	@Override
	protected boolean shouldStartMoatTracking() {
		return shouldStartMoat();
	}

	@Override
	protected MoatReflectionProxy.ParamsBuilder getMoatParamsBuilder() {
		return createMoatParams((VastAd) adData.getAd());
	}

	@Override
	protected String getMoatPartnerId() {
		return adData.appId;
	}
}
