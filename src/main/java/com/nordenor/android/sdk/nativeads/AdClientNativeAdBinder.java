package com.nordenor.android.sdk.nativeads;

import java.util.ArrayList;
import java.util.List;

/* Compile skeleton written by issue-7 so the SDK core builds; owned and filled in by issue-8 (native ads). */
public final class AdClientNativeAdBinder {
    private final int layoutId;
    private final List<Integer> clickableItems = new ArrayList<Integer>();

    public AdClientNativeAdBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public List<Integer> getClickableItems() {
        return clickableItems;
    }
}
