// Stand-in for the StartApp SDK's StartAppNativeAd (not served). loadAd answers on the main
// thread: no fill without an application id, else ready with as many placeholder ads as asked.
package com.startapp.android.publish.nativead;

import android.content.Context;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StandIn;

import java.util.ArrayList;
import java.util.List;

import adsdk.Placeholder;

public class StartAppNativeAd extends Ad {
    private final List<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public boolean loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        boolean noFill = StandIn.noFill();
        Placeholder.post(() -> {
            if (noFill) {
                listener.onFailedToReceiveAd(this);
                return;
            }
            nativeAds.clear();
            for (int i = 0; i < preferences.adsNumber; i++) {
                nativeAds.add(new NativeAdDetails(i));
            }
            ready = true;
            listener.onReceiveAd(this);
        });
        return true;
    }

    public List<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
