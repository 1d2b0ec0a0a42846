// Stand-in for Flurry's ad error type (com.flurry.android.ads.FlurryAdErrorType), not served.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    NO_FILL,
    NOT_READY
}
