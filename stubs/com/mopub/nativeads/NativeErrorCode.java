// Stand-in for the MoPub SDK's NativeErrorCode (not served): why a native request failed.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NO_FILL,
    NO_RENDERER
}
