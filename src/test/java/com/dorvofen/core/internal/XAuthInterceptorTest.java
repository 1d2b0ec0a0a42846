/*
 * Sends a GET and a POST to a local JDK HttpServer through an OkHttp client that carries
 * XAuthInterceptor. The server records the X-Auth and Accept-Encoding headers of each request.
 * sign rebuilds the expected X-Auth value: the app id and a colon, followed by the lowercase hex
 * SHA-256 of the app id, a colon and the signed text. The signed text is the method name, a colon,
 * and then the query string for GET or the body for POST.
 */
package com.dorvofen.core.internal;

import static org.junit.Assert.assertEquals;

import com.dorvofen.core.PwCoreModule;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XAuthInterceptorTest {

	@Test
	public void signsGetQueryAndPostBodyAndAsksForNoEncoding() throws Exception {
		PwCoreModule.getInstance().init(RuntimeEnvironment.getApplication());
		final List<String> seen = new ArrayList<String>();
		// Binding to port 0 lets the system pick a free port, which is read back through
		// getAddress when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// getFirst returns null for a missing header, which would print as [null]. The
			// expected [] therefore means Accept-Encoding was sent with an empty value.
			seen.add(exchange.getRequestHeaders().getFirst("X-Auth") + " [" + exchange.getRequestHeaders().getFirst("Accept-Encoding") + "]");
			// Status 204 with length -1 sends no body, so each call can be closed right away.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		try {
			OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new XAuthInterceptor()).build();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
			client.newCall(new Request.Builder().url(url + "?a=1&b=x").build()).execute().close();
			client.newCall(new Request.Builder().url(url + "?a=1")
					.post(RequestBody.create(MediaType.get("application/json"), "{\"k\":2}")).build()).execute().close();
		} finally {
			// Runs even when a call throws, and stop(0) shuts the server down without waiting.
			server.stop(0);
		}
		assertEquals(sign("GET:a=1&b=x") + " []", seen.get(0));
		assertEquals(sign("POST:{\"k\":2}") + " []", seen.get(1));
	}

	private static String sign(String text) throws Exception {
		String appId = "com.example.extensions";
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((appId + ":" + text).getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(appId + ":");
		for (byte b : digest) {
			// OR-ing with 0x100 forces three hex digits, and dropping the first leaves a
			// zero-padded pair. For byte 0x0a this gives 10a, then 0a.
			hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return hex.toString();
	}
}
