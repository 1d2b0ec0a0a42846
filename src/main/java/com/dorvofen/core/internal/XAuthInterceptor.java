/*
 * OkHttp interceptor that signs each outgoing request. It builds a string from the request, asks
 * ServerUtilities for an X-Auth value for the method and that string, then proceeds with that
 * header and an empty Accept-Encoding.
 */
package com.dorvofen.core.internal;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * An {@link okhttp3.Interceptor} that adds the X-Auth header to HTTP requests
 *
 */
public class XAuthInterceptor implements Interceptor {
	private final String HEADER_XAUTH = "X-Auth";
	private final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private final String HEADER_CACHE_CONTROL = "Cache-Control";

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.request();
		String toHash = "";
		String method = originalRequest.method();

		// GET requests are signed over the query string, or the empty string when there is none.
		// Other methods are signed over the UTF-8 body text, or the empty string if the body is
		// missing or cannot be read.
		if (method.equals("GET")) {
			String query = originalRequest.url().query();
			if (query != null) {
				toHash = query;
			}
		} else {
			// Some calls don't have a body
			if (originalRequest.body() != null) {
				try {
					final Request copy = originalRequest.newBuilder().build();
					final Buffer buffer = new Buffer();
					copy.body().writeTo(buffer);
					toHash = buffer.readUtf8();
				} catch (final IOException e) {
				}
			}
		}

		String xAuth  = ServerUtilities.getAuthenticationHeader(method, toHash);
		Request.Builder builder = originalRequest.newBuilder()
				.header(HEADER_XAUTH, xAuth)
				.header(HEADER_ACCEPT_ENCODING, ""); // Disable compressed responses.

		Request authenticatedRequest = builder.build();
		return chain.proceed(authenticatedRequest);
	}
}
