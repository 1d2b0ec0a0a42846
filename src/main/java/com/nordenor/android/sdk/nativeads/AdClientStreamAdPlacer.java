package com.nordenor.android.sdk.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nordenor.android.sdk.type.ParamsType;

import java.util.HashMap;

/**
 * Places native ads in an app's list of items at the positions of a ClientPositioning. Positions
 * of the list with ads are "adjusted", positions of the app's own items are "original". Each ad
 * is loaded in turn (a failed one leaves its position empty), and the loaded listener hears the
 * position of each one placed or removed.
 */
public class AdClientStreamAdPlacer {

    private final Activity activity;
    private final AdClientNativeAdViewRenderer renderer;
    private final AdPositionMapper positionMapper;
    private AdClientNativeAdLoadedListener adLoadedListener;
    private HashMap<ParamsType, Object> configuration;
    private int itemCount;

    public AdClientStreamAdPlacer(Activity activity,
            AdClientNativeAdPositioning.ClientPositioning positioning,
            AdClientNativeAdViewRenderer renderer) {
        this.activity = activity;
        this.renderer = renderer;
        this.positionMapper = AdPositionMapper.createFromPositioning(positioning);
    }

    public void setAdLoadedListener(AdClientNativeAdLoadedListener listener) {
        this.adLoadedListener = listener;
    }

    /** The number of the app's own items; ads are placed only before one of them. */
    public void setItemCount(int originalCount) {
        this.itemCount = originalCount;
    }

    /** Loads ads for the free positions, one after another, with the ad configuration given. */
    public void loadAds(HashMap<ParamsType, Object> configuration) {
        this.configuration = configuration;
        loadAdAfter(-1);
    }

    private void loadAdAfter(int adjustedPosition) {
        final int position = positionMapper.nextInsertionPosition(adjustedPosition);
        if (position < 0 || position >= positionMapper.toAdjustedCount(itemCount)) {
            return;
        }
        final AdClientNativeAd nativeAd = new AdClientNativeAd(activity);
        nativeAd.setConfiguration(configuration);
        nativeAd.setClientNativeAdListener(new ClientNativeAdListener() {
            @Override
            public void onLoadingAd(AdClientNativeAd ad, String message) {
                if (ad.isAdLoaded() && !positionMapper.isAdAt(position)) {
                    positionMapper.insertAd(position, ad);
                    if (positionMapper.getAdAt(position) == ad) {
                        if (adLoadedListener != null) {
                            adLoadedListener.onAdLoaded(position);
                        }
                        loadAdAfter(position);
                    }
                }
            }

            @Override
            public void onReceivedAd(AdClientNativeAd ad) {
            }

            @Override
            public void onFailedToReceiveAd(AdClientNativeAd ad) {
                loadAdAfter(position);
            }

            @Override
            public void onClickedAd(AdClientNativeAd ad) {
            }
        });
        renderer.loadAd(nativeAd);
    }

    /** Removes every placed ad; the listener hears each removed position, last first. */
    public void clearAds() {
        int[] positions = positionMapper.getAdPositions();
        positionMapper.clearAll();
        if (adLoadedListener != null) {
            for (int i = positions.length - 1; i >= 0; i--) {
                adLoadedListener.onAdRemoved(positions[i]);
            }
        }
    }

    public boolean isAd(int position) {
        return positionMapper.isAdAt(position);
    }

    /** A new view of the ad at this position, or null when no ad is there. */
    public View getAdView(int position, ViewGroup parent) {
        AdClientNativeAd nativeAd = positionMapper.getAdAt(position);
        return nativeAd == null ? null : nativeAd.getView(parent);
    }

    /** The item position of a list position, or -1 for an ad. */
    public int getOriginalPosition(int position) {
        return positionMapper.toOriginalPosition(position);
    }

    /** Keeps the ads in line with an item the app inserted at this item position. */
    public void insertItem(int originalPosition) {
        positionMapper.shiftForInsert(originalPosition);
        itemCount++;
    }

    /** Keeps the ads in line with the app's item removed from this item position. */
    public void removeItem(int originalPosition) {
        positionMapper.shiftForRemove(originalPosition);
        itemCount--;
    }

    /** Keeps the ads in line with the app's item moved to newPosition, its position once moved. */
    public void moveItem(int originalPosition, int newPosition) {
        positionMapper.shiftForMove(originalPosition, newPosition);
    }

    /** The list position of an item position. */
    public int getAdjustedPosition(int originalPosition) {
        return positionMapper.toAdjustedPosition(originalPosition);
    }

    /** The list's size with ads for this number of items. */
    public int getAdjustedCount(int originalCount) {
        return positionMapper.toAdjustedCount(originalCount);
    }
}
