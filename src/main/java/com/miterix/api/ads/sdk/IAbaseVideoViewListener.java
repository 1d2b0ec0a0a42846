/*
 * Callbacks about a video view: ready, failure with a code, completion, click, external app and
 * browser dismissal.
 */
package com.miterix.api.ads.sdk;

interface IAbaseVideoViewListener {
	void onReady(BaseVideoView view);

	void onFailure(BaseVideoView view, MiterixErrorCode errorCode);

	void onCompleted();

	void onClicked();

	void onAdWillOpenExternalApp();

	void onInternalBrowserDismissed();
}
