// Stand-in for AdColony's availability listener (com.jirbo.adcolony.AdColonyAdAvailabilityListener),
// not served.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
