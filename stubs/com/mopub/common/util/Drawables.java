// Stand-in for the MoPub SDK's bundled Drawables (not served): the privacy icon is a solid square
// in the network's colour.
package com.mopub.common.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.mopub.common.StandIn;

public enum Drawables {
    NATIVE_PRIVACY_INFORMATION_ICON;

    public Drawable createDrawable(Context context) {
        return new ColorDrawable(StandIn.COLOR);
    }
}
