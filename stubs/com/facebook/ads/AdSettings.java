// Stand-in for Facebook's Audience Network AdSettings (not served): takes the test device ids
// (a test device gets the same placeholders).
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    public static void addTestDevices(Collection<String> deviceIds) {
    }
}
