/*
 * A single shared fused-location callback that passes each location it receives to
 * LocationConnector.stopLocationListener.
 */
package com.dorvofen.core.internal;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public class LocationServicesListener implements LocationListener {
	
	private static LocationServicesListener mInstance;
	
	private LocationServicesListener() {}
	
	/**
	 * The same instance is given to both requestLocationUpdates and removeLocationUpdates, so
	 * removal matches the subscription.
	 */
	public static LocationServicesListener getInstance() {
		if (mInstance == null) {
			mInstance = new LocationServicesListener();
		}
		
		return mInstance;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		LocationConnector.stopLocationListener(location);
	}

}
