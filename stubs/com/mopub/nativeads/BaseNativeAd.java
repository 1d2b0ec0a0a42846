// Stand-in for the MoPub SDK's BaseNativeAd (not served): the base of the native ad formats.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
