/*
 * Sends statistic events as GET requests. Each instance holds one ad's key and banner ids, while
 * the server URL is static and shared by all instances. send builds the whole URL on the caller's
 * thread and queues the request on a single background thread. Until setAdServerUrl gets a
 * non-null URL, every event is dropped.
 */
package com.nordenor.android.sdk.statistics;

import android.content.Context;
import android.net.Uri;

import com.nordenor.android.sdk.managers.HttpFacade;
import com.nordenor.android.sdk.util.AdClientLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;

/**
 * Sends an ad's statistic events and errors to the ad server's statistics endpoint, one GET each,
 * in the background. The server is the last AD_SERVER_URL an app configured.
 */
public class StatisticWorker {
	/**
	 * A single thread sends requests one at a time, in the order they were queued.
	 */
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * Volatile so that a URL set on one thread is seen by send on any other thread.
	 */
	private static volatile String adServerUrl;

	private String key;
	private String forceBannerId;
	private String bannerId;

	public static void setAdServerUrl(String url) {
		adServerUrl = url;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setForceBannerId(String forceBannerId) {
		this.forceBannerId = forceBannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public void sendEvent(Context context, StatisticEvent event, String message) {
		send(event, message);
	}

	public void trackEvent(Context context, StatisticEvent event) {
		send(event, null);
	}

	public void trackError(Context context, StatisticEvent event, String message) {
		// A null message becomes "", so errors always carry a "message=" parameter, while
		// trackEvent omits it.
		send(event, message == null ? "" : message);
	}

	private void send(StatisticEvent event, String message) {
		final String server = adServerUrl;
		if (server == null) {
			return;
		}
		final StringBuilder url = new StringBuilder(server.endsWith("/") ? server.substring(0, server.length() - 1) : server)
				.append("/statistics?event=").append(event.name());
		append(url, "key", key);
		// bannerId takes precedence; forceBannerId is sent only when bannerId is null.
		append(url, "bannerId", bannerId != null ? bannerId : forceBannerId);
		append(url, "message", message);
		// The URL is complete before the task is queued, so setter calls made later do not change
		// a queued request.
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpFacade.execute(null, new HttpGet(url.toString()));
				} catch (Exception e) {
					// A failed send is logged and dropped, with no retry.
					AdClientLog.w("AdClientSDK", "Statistics not sent: " + url, e);
				}
			}
		});
	}

	private static void append(StringBuilder url, String name, String value) {
		if (value != null) {
			// Uri.encode percent-encodes the value, so "a b&c" becomes "a%20b%26c".
			url.append('&').append(name).append('=').append(Uri.encode(value));
		}
	}
}
