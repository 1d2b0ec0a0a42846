// Stand-in for the ad mediation SDK's log switch (com.xi.adhandler.util.XILog), which is not
// served: one switch for the ad events the SDK reports, one for its own workings.
package com.xi.adhandler.util;

import android.util.Log;

public class XILog {
    private static final String TAG = "XIAdHandler";
    private static boolean log = false;
    private static boolean sdkLog = false;

    public static void enableLog(boolean enable) {
        log = enable;
    }

    public static void enableSdkLog(boolean enable) {
        sdkLog = enable;
    }

    public static void event(String msg) {
        if (log)
            Log.i(TAG, msg);
    }

    public static void sdk(String msg) {
        if (sdkLog)
            Log.d(TAG, msg);
    }
}
