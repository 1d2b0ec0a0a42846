package com.miterix.api.ads.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET to the network's server on a worker thread; the answer comes back on the main thread.
 */
class ServerRequest {

	interface Callback {
		/** body is null when the answer went to a file or the request failed (error set). */
		void onDone(byte[] body, IOException error);
	}

	/** A URL on the network's server (set with SdkSettings.setServerUrl). */
	static String url(String pathAndQuery) {
		return SdkSettings.getServerUrl() + pathAndQuery;
	}

	/**
	 * Gets url, into file when it is not null, else into the body handed to the callback (which
	 * may be null).
	 */
	static void get(final String url, final File file, final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] body = null;
				IOException error = null;
				try {
					body = fetch(url, file);
				} catch (IOException e) {
					error = e;
				}
				final byte[] result = body;
				final IOException failure = error;
				if (callback != null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onDone(result, failure);
						}
					});
				}
			}
		}).start();
	}

	private static byte[] fetch(String url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			OutputStream out = file != null ? new FileOutputStream(file) : buffer;
			InputStream in = connection.getInputStream();
			try {
				byte[] chunk = new byte[8192];
				for (int n; (n = in.read(chunk)) > 0; ) {
					out.write(chunk, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return file != null ? null : buffer.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
