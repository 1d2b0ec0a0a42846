/*
 * Exercises the core as an app would, in three independent parts under Robolectric. Requests go
 * through an OkHttpClient carrying XAuthInterceptor to a loopback HttpServer that echoes the
 * X-Auth and Accept-Encoding headers it received, first for a GET with a query and then for a POST
 * with a JSON body. Location is read through LocationServicesConnector, with ShadowLocationManager
 * as the device, and update listeners are counted before and after a simulated fix. Gson then
 * round-trips a Data<Location> through the JSON key 'long'. PwCoreModule is initialised with the
 * application before anything else.
 */
package com.dorvofen.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.dorvofen.core.internal.LocationServicesConnector;
import com.dorvofen.core.internal.XAuthInterceptor;
import com.dorvofen.core.model.Data;
import com.dorvofen.core.model.Location;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * An app's use of the core: signed requests to a loopback server, last-known and current location
 * with Robolectric's location manager as the device, and the Gson location model.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreExample {

	@Test
	public void signedRequestsLocationAndModels() throws Exception {
		// The connection state printed next is whatever the module reports right after init.
		PwCoreModule.getInstance().init(RuntimeEnvironment.getApplication());
		print("PwCoreModule.init(app); getGoogleApiClient().isConnected()", PwCoreModule.getInstance().getGoogleApiClient().isConnected());

		// The server answers with the X-Auth and Accept-Encoding it saw.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// getFirst returns null for an absent header, which the echo then shows as the text
		// 'null'.
		server.createContext("/", exchange -> {
			byte[] seen = ("X-Auth=" + exchange.getRequestHeaders().getFirst("X-Auth")
					+ " Accept-Encoding=\"" + exchange.getRequestHeaders().getFirst("Accept-Encoding") + "\"").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, seen.length);
			exchange.getResponseBody().write(seen);
			exchange.close();
		});
		server.start();
		try {
			OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new XAuthInterceptor()).build();
			// The server was bound to port 0, letting the OS choose a free port, and getAddress()
			// gives the port actually bound.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/locations";
			// Try-with-resources closes each Response, so its connection is released before the
			// next call.
			try (Response response = client.newCall(new Request.Builder().url(url + "?user=7&page=2").build()).execute()) {
				print("GET " + url + "?user=7&page=2", response.body().string());
			}
			// The same JSON text is parsed by Gson further down.
			String body = "{\"data\":{\"lat\":52.52,\"long\":13.405,\"altitude\":34,\"hAccuracy\":8,\"vAccuracy\":3}}";
			try (Response response = client.newCall(new Request.Builder().url(url)
					.post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute()) {
				print("POST " + url + " " + body, response.body().string());
			}
		} finally {
			// stop(0) in finally shuts the server at once, even when a request throws.
			server.stop(0);
		}

		// Robolectric's location manager is the device.
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// The GPS fix is set before the read, so the connector finds a last-known location for
		// that provider.
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(52.52, 13.405));
		print("LocationServicesConnector.getLastKnownServicesLocation()", LocationServicesConnector.getLastKnownServicesLocation());
		// Two requests are made in a row, and the listener count printed after them shows how many
		// device listeners the two requests registered.
		LocationServicesConnector.getCurrentServicesLocation(location -> print("first listener answered", location));
		LocationServicesConnector.getCurrentServicesLocation(location -> print("second listener answered", location));
		print("getCurrentServicesLocation twice; update listeners on the device", device.getLocationUpdateListeners().size());
		// One simulated fix goes out, then idling the main looper runs the callbacks posted to it.
		// The second count shows which listeners are left after answering.
		device.simulateLocation(fix(48.137, 11.575));
		shadowOf(Looper.getMainLooper()).idle();
		print("after the fix, update listeners on the device", device.getLocationUpdateListeners().size());

		// The model keeps "long" as the JSON key.
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic type Data<Location>, so Gson builds a
		// Location for data instead of a map.
		Data<Location> data = gson.fromJson("{\"data\":{\"lat\":52.52,\"long\":13.405,\"altitude\":34,\"hAccuracy\":8,\"vAccuracy\":3}}",
				new TypeToken<Data<Location>>() {}.getType());
		print("Gson fromJson -> Data<Location>.data.longi", data.data.longi);
		// Altitude is changed before serialising, so the output shows the edited field written
		// back beside the 'long' key.
		data.data.altitude = 40;
		print("Gson toJson(altitude 40)", gson.toJson(data));
	}

	private static android.location.Location fix(double lat, double lng) {
		android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Without setTime an android.location.Location keeps time 0.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	static void print(String call, Object result) {
		System.out.println("[core] " + call + " -> " + result);
	}
}
