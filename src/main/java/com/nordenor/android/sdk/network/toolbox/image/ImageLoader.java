package com.nordenor.android.sdk.network.toolbox.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.nordenor.android.sdk.network.NetworkError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images over plain HTTP on a background thread, decodes them with BitmapFactory and keeps
 * the decoded bitmaps in a small in-memory cache. Results are delivered on the main thread.
 */
public class ImageLoader {

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Calls onImageLoaded at once with the cached bitmap (or null), then, when the image was not
     * cached, onImageLoaded or onImageFailed once the download ends.
     *
     * @param maxWidth  largest width wanted, 0 for no limit
     * @param maxHeight largest height wanted, 0 for no limit
     */
    public void loadImage(final String url, final ImageResponseListener listener,
            final int maxWidth, final int maxHeight) {
        final String cacheKey = maxWidth + "x" + maxHeight + ":" + url;
        ImageContainer cached = new ImageContainer(cache.get(cacheKey));
        listener.onImageLoaded(cached, true);
        if (cached.getBitmap() != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Exception failure = null;
                try {
                    bitmap = decode(download(url), maxWidth, maxHeight);
                } catch (Exception e) {
                    failure = e;
                }
                final Bitmap result = bitmap;
                final NetworkError error = bitmap == null
                        ? new NetworkError("Cannot load image " + url, failure) : null;
                if (result != null) {
                    cache.put(cacheKey, result);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            listener.onImageLoaded(new ImageContainer(result), false);
                        } else {
                            listener.onImageFailed(error);
                        }
                    }
                });
            }
        });
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /** Decodes the bytes, halving the size while it is still over a given limit. */
    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        while ((maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sampleSize * 2) >= maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
