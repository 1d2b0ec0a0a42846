// Stand-in for the MoPub SDK's native RequestParameters (not served): the assets a request asks for.
package com.mopub.nativeads;

import java.util.EnumSet;

public class RequestParameters {
    private RequestParameters(EnumSet<NativeAdAsset> desiredAssets) {
    }

    public enum NativeAdAsset {
        TITLE, TEXT, CALL_TO_ACTION_TEXT, MAIN_IMAGE, ICON_IMAGE, STAR_RATING
    }

    public static class Builder {
        private EnumSet<NativeAdAsset> desiredAssets = EnumSet.allOf(NativeAdAsset.class);

        public Builder desiredAssets(EnumSet<NativeAdAsset> desiredAssets) {
            this.desiredAssets = desiredAssets;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(desiredAssets);
        }
    }
}
