// Stand-in for the InLocoMedia SDK's ad request (an ad service that is not served).
package com.inlocomedia.android.ads;

import adsdk.Placeholder;

import com.inlocomedia.android.InLocoMedia;

public class AdRequest {
    private String adUnitId;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The error a load of this request meets, or null when it fills. */
    public AdError error() {
        String key = InLocoMedia.adsKey();
        if (Placeholder.isEmpty(key)) return AdError.INVALID_REQUEST;
        return Placeholder.isEmpty(adUnitId) ? AdError.NO_FILL : null;
    }
}
