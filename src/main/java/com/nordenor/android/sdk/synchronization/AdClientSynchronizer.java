/*
 * Runs as a queued background service that, for each intent, either starts a pending package
 * install or sends HTTP GET requests to a list of tracking URLs. Beacon intents carry a sync type,
 * a serialized ImpressionsTrackingBean and an ad server URL, and the sync type chooses which of
 * the bean's URL arrays is requested. URLs are requested in array order through one static
 * HttpClient, which is built on the first request and reused afterwards. Responses are only
 * logged, so nothing is returned to the code that queued the intent.
 */
package com.nordenor.android.sdk.synchronization;

import android.app.IntentService;
import android.content.Intent;

import com.nordenor.android.sdk.install.InstallAction;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.type.SynchronizationType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.view.AbstractAdClientView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AdClientSynchronizer extends IntentService {
	/**
	 * Shared by every instance of the service and built once in sendBeaconRequest, so the timeouts
	 * and user agent of the first request apply to all later ones; a user agent that was null at
	 * that moment is never added later.
	 */
	private static HttpClient httpClient;

	public AdClientSynchronizer() {
		// IntentService uses this name for its worker thread, on which onHandleIntent runs one
		// intent at a time.
		super("AdClientSynchronizerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}

		// An intent that carries an install action is consumed here even when no install activity
		// is started, so it never reaches the beacon path.
		if (handleInstallAction(intent)) {
			return;
		}

		// The server URL is only checked for presence; the URLs actually requested come from the
		// bean.
		String adServerUrl = intent.getExtras().getString(
				ParamsType.AD_SERVER_URL.getUrlField());
		ImpressionsTrackingBean synchronizationData = (ImpressionsTrackingBean) intent
				.getExtras().get("syncData");
		if (adServerUrl == null || synchronizationData == null) {
			AdClientLog.d("AdClientSDK",
					"Can't find parameters. Aborting synchronization...", null);
			return;
		}

		AdClientLog.d("AdClientSDK", "Synchronization intent received...",
				null);
		// A failure on one URL, such as a timeout, ends the whole batch, so URLs later in the
		// array are not requested for this intent.
		try {
			SynchronizationType syncType = (SynchronizationType) intent
					.getExtras().get("syncType");
			sendBeacons(syncType, synchronizationData);
		} catch (Exception e) {
			AdClientLog.e("AdClientSDK", "Synchronization has failed", e);
		}
		AdClientLog.d("AdClientSDK", "Done.", null);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AdClientLog
				.d("AdClientSDK", "Synchronizing service started...", null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AdClientLog
				.d("AdClientSDK", "Synchronizing service stopped...", null);
	}

	/**
	 * Starts the install activity only when the file still exists, the action is recent enough and
	 * that package version is not already installed; it returns true for any intent that holds an
	 * install action.
	 */
	private boolean handleInstallAction(Intent intent) {
		InstallAction installAction = InstallAction.fromIntent(intent);
		if (installAction != null) {
			// the install action is only honoured for one day
			if (installAction.file.isFile()
					&& System.currentTimeMillis() < installAction.timestamp
							+ 86400000L
					&& !Util.isPackageInstalled(this, installAction.packageName,
							installAction.packageVersion)) {
				startActivity(installAction.getInstallIntent(this));
			}
			return true;
		}

		return false;
	}

	private void sendBeacons(SynchronizationType syncType,
			ImpressionsTrackingBean syncData) throws IOException {
		String[] beaconsUrls = getBeaconUrls(syncType, syncData);
		if (beaconsUrls != null) {
			for (String beaconUrl : beaconsUrls) {
				AdClientLog.d("AdClientSDK", "Requesting " + beaconUrl
						+ " ; with type: " + syncType, null);
				sendBeaconRequest(beaconUrl, syncType);
			}
		}
	}

	/**
	 * Returns null when the bean holds no array for the given type, which sendBeacons treats as
	 * nothing to send.
	 */
	private String[] getBeaconUrls(SynchronizationType syncType,
			ImpressionsTrackingBean syncData) {
		String[] beaconsUrls = null;
		switch (syncType) {
		case IMPRESSION_BEACONS_SYNCHRONIZATION:
			beaconsUrls = syncData.getImpressionBeacons();
			break;
		case NO_IMPRESSION_BEACONS_SYNCHRONIZATION:
			beaconsUrls = syncData.getNoImpressionBeacons();
			break;
		case CLICK_BEACONS_SYNCHRONIZATION:
			beaconsUrls = syncData.getClickBeacons();
			break;
		case AD_OPPORTUNITY_BEACONS_SYNCHRONIZATION:
			beaconsUrls = syncData.getAdOpportunityBeacons();
			break;
		}

		return beaconsUrls;
	}

	private void sendBeaconRequest(final String url,
			final SynchronizationType syncType) throws IOException {
		if (httpClient == null) {
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and read timeouts are 2000 ms, which bounds how long one
			// unresponsive URL can hold up the queue.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 2000);
			HttpConnectionParams.setSoTimeout(httpParameters, 2000);
			httpClient = new DefaultHttpClient(httpParameters);
			String userAgent = AbstractAdClientView.getUserAgent();
			if (userAgent != null) {
				httpClient
						.getParams()
						.setParameter("http.useragent", userAgent);
			}
		}
		HttpGet request = new HttpGet(url);
		// The handler only logs. A status of 400 or above, for example 404, is logged as an error,
		// and anything below 400 is logged as sent.
		httpClient.execute(request, new ResponseHandler<Void>() {
			@Override
			public Void handleResponse(HttpResponse response)
					throws ClientProtocolException, IOException {
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode >= 400) {
					AdClientLog.d("AdClientSDK", syncType + ": Error "
							+ statusCode + " requesting " + url, null);
				} else {
					AdClientLog.d("AdClientSDK", syncType
							+ ": Sent impression beakon " + url, null);
				}

				return null;
			}
		});
	}
}
