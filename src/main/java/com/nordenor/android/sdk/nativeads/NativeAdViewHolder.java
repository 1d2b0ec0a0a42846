/*
 * Looks up the views of a native ad layout by asset name, using ids from the binder, and builds
 * the list of views that should react to clicks. If the binder lists no clickable asset ids, the
 * whole tree under the root is walked. Every view id found is recorded into the binder's clickable
 * items, and every view except the privacy icon subtree is added. Otherwise only bound asset views
 * whose ids are listed are added, plus any extra views named by the binder's clickable items. A
 * ClassCastException during lookup yields the shared EMPTY holder.
 */
package com.nordenor.android.sdk.nativeads;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.nordenor.android.sdk.util.AdClientLog;

import java.util.ArrayList;
import java.util.List;

class NativeAdViewHolder {

    /**
     * A shared holder with no views, returned by create when binding fails.
     */
    static final NativeAdViewHolder EMPTY = new NativeAdViewHolder();

    View rootView;
    View titleView;
    View subtitleView;
    View descriptionView;
    View ctaView;
    View advertiserView;
    View mainImageView;
    View iconView;
    View privacyIconView;
    View ratingView;

    private List<View> clickableViews;

    private NativeAdViewHolder() {
        clickableViews = new ArrayList<>();
    }

    @NonNull
    static NativeAdViewHolder create(
            @NonNull final AdClientNativeAdView adView, @NonNull final AdClientNativeAdBinder viewBinder) {
        final NativeAdViewHolder nativeAdViewHolder = new NativeAdViewHolder();
        // All lookups below search under the ad view's content view.
        nativeAdViewHolder.rootView = adView.getContentView();
        try {
            nativeAdViewHolder.titleView = nativeAdViewHolder.rootView.findViewById(viewBinder.getTextAssetId("title_asset"));
            nativeAdViewHolder.subtitleView = nativeAdViewHolder.rootView.findViewById(viewBinder.getTextAssetId("subtitle_asset"));

            nativeAdViewHolder.descriptionView = nativeAdViewHolder.rootView
                    .findViewById(viewBinder.getTextAssetId("description_asset"));
            nativeAdViewHolder.advertiserView = nativeAdViewHolder.rootView
                    .findViewById(viewBinder.getTextAssetId("advertiser_asset"));

            nativeAdViewHolder.ctaView = nativeAdViewHolder.rootView.findViewById(viewBinder.getTextAssetId("cta_asset"));
            nativeAdViewHolder.ratingView = nativeAdViewHolder.rootView.findViewById(viewBinder.getTextAssetId("rating_asset"));

            nativeAdViewHolder.mainImageView = nativeAdViewHolder.rootView.findViewById(viewBinder.getImageAssetId("main_img"));
            nativeAdViewHolder.iconView = nativeAdViewHolder.rootView.findViewById(viewBinder.getImageAssetId("icon_img"));

            nativeAdViewHolder.privacyIconView = nativeAdViewHolder.rootView.findViewById(viewBinder.getImageAssetId("privacy_icon_img_asset"));

            // The choice of branch depends on whether the binder names specific clickable asset
            // ids. With none, every view in the layout becomes clickable.
            if (viewBinder.getClickableAssetIds() == null || viewBinder.getClickableAssetIds().size() == 0) {
                addClickableViews(nativeAdViewHolder, nativeAdViewHolder.rootView, viewBinder);
            } else {

                addViewIfBound(nativeAdViewHolder, nativeAdViewHolder.titleView, viewBinder);
                addViewIfBound(nativeAdViewHolder, nativeAdViewHolder.subtitleView, viewBinder);

                addViewIfBound(nativeAdViewHolder, nativeAdViewHolder.descriptionView, viewBinder);

                addViewIfBound(nativeAdViewHolder, nativeAdViewHolder.advertiserView, viewBinder);

                addViewIfBound(nativeAdViewHolder, nativeAdViewHolder.ctaView, viewBinder);
                addViewIfBound(nativeAdViewHolder, nativeAdViewHolder.ratingView, viewBinder);
                addViewIfBound(nativeAdViewHolder, nativeAdViewHolder.mainImageView, viewBinder);
                addViewIfBound(nativeAdViewHolder, nativeAdViewHolder.iconView, viewBinder);

                View clickableView;
                // Each extra clickable id is matched against ids already in the list, so a view
                // added above as a bound asset is not added twice.
                for (Integer clickableID : viewBinder.getClickableItems()) {
                    clickableView = nativeAdViewHolder.rootView.findViewById(clickableID);
                    boolean toAdd = true;
                    for (View addedClickableView : nativeAdViewHolder.getClickableViews()) {
                        if (clickableID.equals(addedClickableView.getId())) {
                            toAdd = false;
                            break;
                        }
                    }

                    // An item that this layout lacks is skipped.
                    if (toAdd && clickableView != null)
                        nativeAdViewHolder.getClickableViews().add(clickableView);
                }
            }
        } catch (ClassCastException exception) {
            AdClientLog.w("AdClientSDK", "Could not cast from id in ViewBinder to expected View type", exception);
            return EMPTY;
        }
        return nativeAdViewHolder;
    }

    private static void addClickableViews(NativeAdViewHolder nativeAdViewHolder, final View rootView, AdClientNativeAdBinder viewBinder) {

        // The id is boxed so it can be compared with the binder's asset id by value.
        Integer viewId = rootView.getId();
        // The privacy icon and its children are never clickable
        if (viewId.equals(viewBinder.getImageAssetId("privacy_icon_img_asset")))
            return;

        // Negative ids, such as the -1 of a view without an id, are not recorded. Each id is added
        // to the binder's clickable items at most once.
        if (viewId >= 0 && !(viewBinder.getClickableItems().contains(viewId)))
            viewBinder.getClickableItems().add(viewId);

        // A view group adds itself and then recurses into each child, so every descendant is
        // visited depth-first.
        if (rootView != null && rootView instanceof ViewGroup) {
            addViewIfBound(nativeAdViewHolder, rootView, viewBinder);

            if (((ViewGroup) rootView).getChildCount() > 0) {
                for (int i = 0; i < ((ViewGroup) rootView).getChildCount(); i++) {
                    final View auxChild = ((ViewGroup) rootView).getChildAt(i);
                    addClickableViews(nativeAdViewHolder, auxChild, viewBinder);
                }
            }
        } else {
            addViewIfBound(nativeAdViewHolder, rootView, viewBinder);
        }
    }

    /**
     * When the binder lists clickable asset ids, only views whose id is in that list are added.
     * Otherwise any non-null view is added. Null views from failed lookups are always skipped.
     */
    private static void addViewIfBound(NativeAdViewHolder nativeAdViewHolder, View viewToFindId, AdClientNativeAdBinder viewBinder) {
        if (viewToFindId != null) {

            if (viewBinder.getClickableAssetIds() != null && viewBinder.getClickableAssetIds().size() > 0) {
                if (viewBinder.getClickableAssetIds().contains(viewToFindId.getId())) {
                    nativeAdViewHolder.getClickableViews().add(viewToFindId);
                }
            } else {
                nativeAdViewHolder.getClickableViews().add(viewToFindId);
            }
        }
    }


    /*****************************
     * Asset getters
     ****************************/
    public View getViewForAsset(final String assetName) {

        // Names match the ones create used to bind the views. Any other name returns null.
        return assetName.equals("title_asset") ? titleView
                : assetName.equals("subtitle_asset") ? subtitleView
                : assetName.equals("description_asset") ? descriptionView
                : assetName.equals("advertiser_asset") ? advertiserView
                : assetName.equals("cta_asset") ? ctaView
                : assetName.equals("rating_asset") ? ratingView
                : assetName.equals("main_img") ? mainImageView
                : assetName.equals("icon_img") ? iconView
                : assetName.equals("privacy_icon_img_asset") ? privacyIconView
                : null;
    }

    public List<View> getClickableViews() {
        // This is the live list that create fills, so callers that add to it change the holder.
        return clickableViews;
    }
}
