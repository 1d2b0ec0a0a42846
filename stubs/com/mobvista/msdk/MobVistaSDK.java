// Stand-in for Mobvista's SDK object (com.mobvista.msdk.MobVistaSDK), an ad service that is not
// served. init starts the plugin load, which completes on the main thread LOAD_MILLIS later when
// the configuration has an app id and key; with an empty one (no fill) the status stays LOADING.
package com.mobvista.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import adsdk.Placeholder;

public class MobVistaSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    public static final long LOAD_MILLIS = 1500;

    private PLUGIN_LOAD_STATUS status = PLUGIN_LOAD_STATUS.INITIAL;
    private int loads;

    public enum PLUGIN_LOAD_STATUS {
        INITIAL,
        LOADING,
        COMPLETED
    }

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(APP_ID, appId);
        map.put(APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        String appId = configuration.get(APP_ID);
        String appKey = configuration.get(APP_KEY);
        boolean filled = !Placeholder.isEmpty(appId) && !Placeholder.isEmpty(appKey);
        status = PLUGIN_LOAD_STATUS.LOADING;
        final int load = ++loads;
        if (filled) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (load == loads) {
                        status = PLUGIN_LOAD_STATUS.COMPLETED;
                    }
                }
            }, LOAD_MILLIS);
        }
    }

    public void preload(Map<String, Object> preloadMap) {
    }

    public PLUGIN_LOAD_STATUS getStatus() {
        return status;
    }
}
