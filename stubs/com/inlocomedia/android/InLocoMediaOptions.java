// Stand-in for the InLocoMedia SDK's options (an ad service that is not served).
package com.inlocomedia.android;

import android.content.Context;

public class InLocoMediaOptions {
    private static InLocoMediaOptions instance;
    String adsKey;

    public static InLocoMediaOptions getInstance(Context context) {
        if (instance == null) instance = new InLocoMediaOptions();
        return instance;
    }

    public void setAdsKey(String adsKey) {
        this.adsKey = adsKey;
    }

    public void setLogEnabled(boolean logEnabled) {
    }
}
