/*
 * Maps Vungle playback callbacks onto the shared reports for one ad client view, posting each
 * report through a static main-looper Handler so reports run on the main thread whichever thread
 * delivers the callback. When an ad ends or is unavailable, recycle detaches the listeners, pauses
 * the VunglePub instance and returns it to VungleAdapter's pool under the application id. A start
 * counts as received; an end counts as the ad screen if the call to action was clicked and as
 * closed otherwise.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;
import android.os.Looper;

import com.nordenor.android.sdk.networks.adapters.VungleAdapter;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleListener extends AbstractAdListener implements EventListener {
    /**
     * Static and bound to the main looper, so all instances share it and can post to it from any
     * thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AbstractAdClientView adClientView;
    private final VunglePub vunglePub;
    private final String applicationId;

    public VungleListener(AbstractAdClientView adClientView, String applicationId, VunglePub vunglePub) {
        super(AdNetwork.VUNGLE);
        this.adClientView = adClientView;
        this.applicationId = applicationId;
        this.vunglePub = vunglePub;
    }

    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        // recycle posts to the same handler before the report, so the pool return runs before the
        // report does.
        recycle();
        if(wasCallToActionClicked) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onShowAdScreen(adClientView);
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onClosedAd(adClientView);
                }
            });
        }
    }

    @Override
    public void onAdStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onReceivedAd(adClientView);
            }
        });
    }

    @Override
    public void onAdUnavailable(final String reason) {
        recycle();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailedToReceiveAd(adClientView, reason);
            }
        });
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {

    }

    private void recycle() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                vunglePub.clearEventListeners();
                vunglePub.onPause();
                // putIfAbsent keeps an instance already pooled under this application id, in which
                // case this one is not stored.
                VungleAdapter.vunglePubPool.putIfAbsent(applicationId, vunglePub);
            }
        });
    }
}
