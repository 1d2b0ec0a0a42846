// Stand-in for the ad mediation SDK's device ids (com.xi.adhandler.util.XIDevice), which is not
// served. The Google advertising id needs Google Play services, which is not here, so that
// lookup fails; the device id is derived from ANDROID_ID.
package com.xi.adhandler.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XIDevice {

    public interface AIDGetter {
        void onGetAID(String aid);

        void onGetAIDFailed(Exception e);
    }

    public static void getGoogleAID(Context context, final AIDGetter getter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                getter.onGetAIDFailed(new IllegalStateException("Google Play services is not available"));
            }
        });
    }

    public static void getDeviceAID(Context context, AIDGetter getter) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null)
            getter.onGetAIDFailed(new IllegalStateException("no ANDROID_ID"));
        else
            getter.onGetAID(UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString());
    }
}
