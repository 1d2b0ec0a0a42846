// Stand-in for the MoPub SDK's MoPubNative (not served). makeRequest answers on the main thread:
// no fill for an empty ad unit id, a configuration error when no registered renderer supports the
// ad, else a NativeAd holding a StaticNativeAd.
package com.mopub.nativeads;

import android.content.Context;

import com.mopub.common.StandIn;

import java.util.ArrayList;
import java.util.List;

import adsdk.Placeholder;

public class MoPubNative {
    private final String adUnitId;
    private final MoPubNativeNetworkListener listener;
    private final List<MoPubAdRenderer> renderers = new ArrayList<>();

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        renderers.add(renderer);
    }

    public void makeRequest(RequestParameters requestParameters) {
        Placeholder.post(() -> {
            if (Placeholder.isEmpty(adUnitId)) {
                listener.onNativeFail(NativeErrorCode.NO_FILL);
                return;
            }
            StaticNativeAd ad = new StaticNativeAd();
            for (MoPubAdRenderer renderer : renderers) {
                if (renderer.supports(ad)) {
                    listener.onNativeLoad(new NativeAd(ad));
                    return;
                }
            }
            listener.onNativeFail(NativeErrorCode.NO_RENDERER);
        });
    }

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }
}
