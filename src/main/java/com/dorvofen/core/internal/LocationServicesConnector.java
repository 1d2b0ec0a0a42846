/*
 * Gets device locations through the fused location API of Google Play services, using the
 * connected GoogleApiClient held by PwCoreModule. getLastKnownServicesLocation returns the cached
 * fix. getCurrentServicesLocation subscribes the shared LocationServicesListener and registers the
 * caller with LocationConnector, which is handed the next update. A static flag lets repeated
 * requests share one subscription until stopLocationListener removes it. A SecurityException in
 * either path is passed on to LocationConnector.stopLocationListener with a null location.
 */
package com.dorvofen.core.internal;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dorvofen.core.PwCoreModule;

/**
 * Connects to google play services and uses their API
 * to generate locations
 *
 */
public class LocationServicesConnector {
	
	@SuppressWarnings("unused")
	private static final String TAG = "LocationServicesConnector";
	/**
	 * True from a successful requestLocationUpdates until stopLocationListener, so later requests
	 * do not subscribe the same listener again.
	 */
	private static boolean mIsLocationServicesListenerInUse = false;
	
	/**
	 * Returns null when the client is absent, not connected, or refuses with SecurityException.
	 */
	public static Location getLastKnownServicesLocation() throws NoClassDefFoundError {
		Location location = null;
		GoogleApiClient googleApiClient = PwCoreModule.getInstance().getGoogleApiClient();
		if (googleApiClient != null && googleApiClient.isConnected()) {
			try {
				location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
			} catch (SecurityException e) {
				LocationConnector.stopLocationListener(null);
			}
		}
		
		return location;
	}
	
	public static void getCurrentServicesLocation(LocationConnector.OnLocationReceivedListener listener) throws NoClassDefFoundError {
		if (listener == null) {
			throw new IllegalArgumentException("OnLocationReceivedListener cannot be null");
		}
		
		// Stays true when the client is not connected and nothing was subscribed, so the timer
		// still starts.
		boolean callStartTimer = true;
		
		if (!mIsLocationServicesListenerInUse) {
			try {
				LocationRequest locationRequest = LocationRequest.create();
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				locationRequest.setInterval(5000L);
				locationRequest.setFastestInterval(1000L);
				
				GoogleApiClient googleApiClient = PwCoreModule.getInstance().getGoogleApiClient();
				if (googleApiClient != null && googleApiClient.isConnected()) {
					LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, LocationServicesListener.getInstance());
					mIsLocationServicesListenerInUse = true;
				}
			} catch (SecurityException e) {
				callStartTimer = false;
			}
		}
		
		LocationConnector.addNewListener(listener);
		if (callStartTimer) {
			LocationConnector.startListenerTimer(listener);
		} else {
			LocationConnector.stopLocationListener(null);
		}
	}
	
	protected static void stopLocationListener() throws NoClassDefFoundError {    	
		GoogleApiClient googleApiClient = PwCoreModule.getInstance().getGoogleApiClient();
		if (googleApiClient != null && googleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, LocationServicesListener.getInstance());
		}
		
		// Cleared even if nothing was removed, so the next request tries to subscribe again.
		mIsLocationServicesListenerInUse = false;
    }
}
