// Stand-in for the InLocoMedia SDK's entry point (an ad service that is not served): init keeps
// the options that later loads read.
package com.inlocomedia.android;

import android.content.Context;

public class InLocoMedia {
    private static InLocoMediaOptions options;

    public static void init(Context context, InLocoMediaOptions options) {
        InLocoMedia.options = options;
    }

    /** The ads key given at init, or null before it. */
    public static String adsKey() {
        return options == null ? null : options.adsKey;
    }
}
