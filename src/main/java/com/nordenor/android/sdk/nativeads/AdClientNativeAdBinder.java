package com.nordenor.android.sdk.nativeads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes an app's native ad layout: the layout resource, the view id of each asset (keys are
 * the AdClientNativeAd *_ASSET constants). Every view of the layout but the privacy icon reacts to
 * clicks, unless assets are made clickable with addClickableAsset: then only their views and the
 * clickable items do.
 */
public final class AdClientNativeAdBinder {

    private final int layoutId;
    private final Map<String, Integer> textAssetIds = new HashMap<String, Integer>();
    private final Map<String, Integer> imageAssetIds = new HashMap<String, Integer>();
    private final List<Integer> clickableAssetIds = new ArrayList<Integer>();
    private final List<Integer> clickableItems = new ArrayList<Integer>();

    public AdClientNativeAdBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public AdClientNativeAdBinder bindTextAsset(String key, int viewId) {
        textAssetIds.put(key, viewId);
        return this;
    }

    public AdClientNativeAdBinder bindImageAsset(String key, int viewId) {
        imageAssetIds.put(key, viewId);
        return this;
    }

    public AdClientNativeAdBinder addClickableAsset(int viewId) {
        clickableAssetIds.add(viewId);
        return this;
    }

    public int getLayoutId() {
        return layoutId;
    }

    /** The view id bound to a text asset, 0 when none. */
    int getTextAssetId(String key) {
        Integer id = textAssetIds.get(key);
        return id == null ? 0 : id;
    }

    /** The view id bound to an image asset, 0 when none. */
    int getImageAssetId(String key) {
        Integer id = imageAssetIds.get(key);
        return id == null ? 0 : id;
    }

    /** The view ids of the assets made clickable, empty when every view is. */
    List<Integer> getClickableAssetIds() {
        return clickableAssetIds;
    }

    /** The live list of extra clickable view ids. */
    public List<Integer> getClickableItems() {
        return clickableItems;
    }
}
