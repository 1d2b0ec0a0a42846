/*
 * Sends one GET per call with a new client, allowing 5000 ms to connect and 5000 ms of socket
 * inactivity, and returns the body decoded as UTF-8.
 */
package com.nordenor.android.sdk.managers;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Runs the SDK's ad requests and statistic GETs.
 */
public class HttpFacade {

	/**
	 * The response body, "" when empty. A status of 400 and above, a timeout or a connection
	 * failure throws.
	 */
	public static String execute(Context context, HttpGet request) throws IOException {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 5000);
		HttpClient client = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			// The body is read before the status is checked, so a 404 response still has its body
			// read, which is then discarded.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status >= 400) {
				throw new IOException("Error " + status + " requesting " + request.getURI());
			}
			return body;
		} finally {
			// Runs on both return and throw, so each call's client is shut down.
			client.getConnectionManager().shutdown();
		}
	}
}
