package com.nordenor.android.sdk.view;

import android.view.View;

/**
 * A network's banner view as an adapter hands it to the ad view, with the lifecycle hooks it
 * needs. The view may come later (null until the network loads).
 */
public class AdViewWrapper {
	private final View view;

	public AdViewWrapper(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	/**
	 * True when the adapter attaches the view itself and the ad view must leave it alone.
	 */
	public boolean keepAttached() {
		return false;
	}
}
