package com.miterix.api.ads.sdk;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the view that the video is drawn on, hands its surface to the player and tells its
 * listener when the surface comes and goes.
 */
abstract class IAsurfaceManagerBase {

	interface SurfaceManagerListener {
		void surfaceCreated();

		void surfaceChanged();

		void surfaceDestroyed();
	}

	protected SurfaceManagerListener listener;
	private Surface surface;
	private IAMediaPlayer player;

	abstract View getView();

	void setListener(SurfaceManagerListener listener) {
		this.listener = listener;
	}

	/** Puts the view first (lowest) in parent, filling it. */
	void addToParent(ViewGroup parent) {
		View view = getView();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		parent.addView(view, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	void setVisibility(int visibility) {
		getView().setVisibility(visibility);
	}

	boolean isReady() {
		return surface != null;
	}

	void attachPlayer(IAMediaPlayer player) {
		this.player = player;
		player.setSurface(surface);
	}

	/** The frame shown, drawn into bitmap, or null when the view cannot be read back. */
	Bitmap getBitmap(Bitmap bitmap) {
		return null;
	}

	protected void onSurfaceCreated(Surface surface) {
		this.surface = surface;
		if (listener != null) {
			listener.surfaceCreated();
		}
	}

	protected void onSurfaceChanged() {
		if (listener != null) {
			listener.surfaceChanged();
		}
	}

	protected void onSurfaceDestroyed() {
		if (player != null) {
			player.setSurface(null);
			player = null;
		}
		surface = null;
		if (listener != null) {
			listener.surfaceDestroyed();
		}
	}
}
