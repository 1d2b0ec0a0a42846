/*
 * Keeps the newest last-known location among the enabled providers and turns it into request
 * parameters. start marks the watcher started and reads the location at once. While started, each
 * getLocationParams call reads it again. After stop, the last value found is still returned.
 */
package com.nordenor.android.sdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location for ad requests, where the app holds a location permission.
 */
public class LocationWatcher {
	private final Context context;
	private boolean started;
	private Location location;

	public LocationWatcher(Context context) {
		this.context = context;
	}

	public void start() {
		started = true;
		update();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * "&lat=..&lon=.." of the last known location, or "".
	 */
	public String getLocationParams() {
		if (started) {
			update();
		}
		return location == null ? "" : "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
	}

	private void update() {
		// Either permission is enough; with neither, the stored location stays as it was.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		try {
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				// Keeps the newest fix by time. For example, a fix at time 200 replaces one at
				// 100, while a null or older fix changes nothing.
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
		} catch (SecurityException e) {
			location = null;
		}
	}
}
