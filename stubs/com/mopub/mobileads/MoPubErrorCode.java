// Stand-in for the MoPub SDK's MoPubErrorCode (not served): why a banner or interstitial failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
