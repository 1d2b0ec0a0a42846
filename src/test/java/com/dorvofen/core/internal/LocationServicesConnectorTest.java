/*
 * Checks how LocationServicesConnector answers location requests through Robolectric's location
 * manager shadow. The last known GPS fix is handed back as the very same object. Concurrent
 * requests share one update registration and the first fix that arrives. A request that gets no
 * fix is answered with null once LocationConnector.LISTENER_TIMEOUT has passed. PwCoreModule is
 * initialised with the application before each test, because the connector reads it.
 */
package com.dorvofen.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dorvofen.core.PwCoreModule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationServicesConnectorTest {
	private ShadowLocationManager device;
	private final List<Location> answers = new ArrayList<Location>();
	/**
	 * Records every answer in arrival order, nulls included, so tests can count them and check
	 * their order.
	 */
	private final LocationConnector.OnLocationReceivedListener listener = answers::add;

	@Before
	public void setUp() {
		PwCoreModule.getInstance().init(RuntimeEnvironment.getApplication());
		device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	@After
	public void tearDown() {
		// Static state outlives the test: answer whatever is still pending.
		LocationConnector.stopLocationListener(null);
	}

	@Test
	public void lastKnownFixIsTheOneTheDeviceHolds() {
		Location fix = fix(52.5, 13.4);
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		assertSame(fix, LocationServicesConnector.getLastKnownServicesLocation());
	}

	@Test
	public void pendingRequestsShareTheNextFix() {
		LocationServicesConnector.getCurrentServicesLocation(listener);
		LocationServicesConnector.getCurrentServicesLocation(listener);
		// Two pending requests still register only one listener with the device.
		assertEquals(1, device.getLocationUpdateListeners().size());
		// Only the first fix reaches the requests. Both answers carry latitude 48.1, and the 48.2
		// fix adds nothing, because the listener is gone by then.
		device.simulateLocation(fix(48.1, 11.6));
		device.simulateLocation(fix(48.2, 11.7));
		// Idles the main looper so that anything posted to it runs before the answers are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, answers.size());
		assertEquals(48.1, answers.get(1).getLatitude(), 0);
		assertEquals(0, device.getLocationUpdateListeners().size());
	}

	@Test
	public void answeredWithNullAfterTheTimeLimit() {
		LocationServicesConnector.getCurrentServicesLocation(listener);
		// Advancing the clock by exactly the timeout is enough to fire the null answer and
		// unregister the listener.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LocationConnector.LISTENER_TIMEOUT));
		assertEquals(1, answers.size());
		assertEquals(null, answers.get(0));
		assertEquals(0, device.getLocationUpdateListeners().size());
		// A later request asks for updates again.
		LocationServicesConnector.getCurrentServicesLocation(listener);
		// The count goes back to one, so the timeout also cleared the shared pending state.
		assertEquals(1, device.getLocationUpdateListeners().size());
	}

	/**
	 * Builds a GPS-provider fix with the given coordinates, stamped with the current wall-clock
	 * time.
	 */
	private static Location fix(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
