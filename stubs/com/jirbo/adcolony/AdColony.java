// Stand-in for AdColony's static API (com.jirbo.adcolony.AdColony), an ad service that is not
// served. start makes each zone with an id available when the app id is given (no fill
// otherwise) and tells the availability listeners on the main thread.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adsdk.Placeholder;

public class AdColony {
    private static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<>();
    private static final Set<String> availableZones = new HashSet<>();
    private static Activity activity;

    public static void start(Activity activity, final String appId, final String... zoneIds) {
        AdColony.activity = activity;
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                for (String zoneId : zoneIds) {
                    boolean available = !Placeholder.isEmpty(appId) && !Placeholder.isEmpty(zoneId);
                    if (available) {
                        availableZones.add(zoneId);
                    } else {
                        availableZones.remove(zoneId);
                    }
                    for (AdColonyAdAvailabilityListener listener : new ArrayList<>(listeners)) {
                        listener.onAdColonyAdAvailabilityChange(available, zoneId);
                    }
                }
            }
        });
    }

    public static void addListener(AdColonyAdAvailabilityListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(AdColonyAdAvailabilityListener listener) {
        listeners.remove(listener);
    }

    static boolean fills(String zoneId) {
        return availableZones.contains(zoneId);
    }

    static Activity getActivity() {
        return activity;
    }
}
