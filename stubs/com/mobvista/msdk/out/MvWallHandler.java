// Stand-in for Mobvista's app wall (com.mobvista.msdk.out.MvWallHandler), an ad service that is not
// served. startWall shows a full-screen placeholder dialog with the network's name.
package com.mobvista.msdk.out;

import android.content.Context;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import adsdk.Placeholder;

public class MvWallHandler {
    private final Context context;

    public MvWallHandler(Map<String, Object> properties, Context context) {
        this.context = context;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void startWall() {
        Placeholder.show(context, "Mobvista", Color.rgb(0x6a, 0x3d, 0x9a), null, null);
    }
}
