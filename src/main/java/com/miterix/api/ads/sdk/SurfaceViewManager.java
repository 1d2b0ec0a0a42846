package com.miterix.api.ads.sdk;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * For devices before API 14 (no TextureView). A SurfaceView cannot be read back, so it gives no
 * last frame.
 */
class SurfaceViewManager extends IAsurfaceManagerBase implements SurfaceHolder.Callback {

	private final SurfaceView surfaceView;

	SurfaceViewManager(Context context) {
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	View getView() {
		return surfaceView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		onSurfaceCreated(holder.getSurface());
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		onSurfaceChanged();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onSurfaceDestroyed();
	}
}
