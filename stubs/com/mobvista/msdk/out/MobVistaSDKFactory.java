// Stand-in for Mobvista's SDK factory (com.mobvista.msdk.out.MobVistaSDKFactory), not served: it
// hands out one SDK object per process.
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {
    private static MobVistaSDK sdk;

    public static synchronized MobVistaSDK getMobVistaSDK() {
        if (sdk == null) {
            sdk = new MobVistaSDK();
        }
        return sdk;
    }
}
