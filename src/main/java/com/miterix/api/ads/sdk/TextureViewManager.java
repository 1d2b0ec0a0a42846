/*
 * Supplies a TextureView as the video surface and forwards its texture events to
 * IAsurfaceManagerBase. Unlike a SurfaceView, it can copy the current frame into a bitmap.
 */
package com.miterix.api.ads.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

class TextureViewManager extends IAsurfaceManagerBase implements TextureView.SurfaceTextureListener {

	private final TextureView textureView;
	private Surface surface;

	TextureViewManager(Context context) {
		textureView = new TextureView(context);
		textureView.setSurfaceTextureListener(this);
	}

	@Override
	View getView() {
		return textureView;
	}

	@Override
	Bitmap getBitmap(Bitmap bitmap) {
		return textureView.getBitmap(bitmap);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		surface = new Surface(texture);
		onSurfaceCreated(surface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
		onSurfaceChanged();
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		// The base class is told first, then the Surface wrapped at creation is released;
		// returning true lets the TextureView release the SurfaceTexture itself.
		onSurfaceDestroyed();
		if (surface != null) {
			surface.release();
			surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
	}
}
