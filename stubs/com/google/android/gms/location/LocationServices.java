// Stand-in for Google Play services' fused location provider
// (com.google.android.gms.location.LocationServices.FusedLocationApi), which is not served: it
// hands on to android.location.LocationManager for the last known fix and for updates.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class LocationServices {
    public static final FusedLocation FusedLocationApi = new FusedLocation();

    public static class FusedLocation {
        private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

        /** The newest fix that any enabled provider holds, or null. */
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return last;
        }

        /** Updates at the request's interval, from GPS for high accuracy, else the network. */
        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            removeLocationUpdates(client, listener);
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            android.location.LocationListener forward = listener::onLocationChanged;
            listeners.put(listener, forward);
            manager(client).requestLocationUpdates(provider, request.getInterval(), 0f, forward);
        }

        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forward = listeners.remove(listener);
            if (forward != null) {
                manager(client).removeUpdates(forward);
            }
        }

        private static LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
