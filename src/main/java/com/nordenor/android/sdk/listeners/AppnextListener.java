/*
 * Maps Appnext callbacks onto the shared reports for one ad client view. A load is reported 500 ms
 * late through a Handler, opening counts as received, a click as the ad screen, closing as closed,
 * and an error passes Appnext's text as the failure message.
 */
package com.nordenor.android.sdk.listeners;

import android.os.Handler;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class AppnextListener extends AbstractAdListener implements OnAdClicked, OnAdClosed
        , OnAdError, OnAdLoaded, OnAdOpened{

    AbstractAdClientView adClientView;

    public AppnextListener(AbstractAdClientView adClientView) {
        super(AdNetwork.APPNEXT);
        this.adClientView = adClientView;
    }

    @Override
    public void adLoaded() {
        AdClientLog.d("AdClientSDK", "Appnext : adLoaded", null);
        // The new Handler binds to the calling thread's looper, so the delayed report runs on that
        // thread; nothing cancels it, so it still fires if an error or close arrives within the
        // 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadedAd(adClientView, true);
            }
        }, 500);
    }

    @Override
    public void adClicked() {
        AdClientLog.d("AdClientSDK", "Appnext : adClicked", null);
        onShowAdScreen(adClientView);
    }

    @Override
    public void adError(String error) {
        AdClientLog.d("AdClientSDK", "Appnext : adError: " + error, null);
        onFailedToReceiveAd(adClientView, error);
    }

    @Override
    public void onAdClosed() {
        onClosedAd(adClientView);
    }

    @Override
    public void adOpened() {
        AdClientLog.d("AdClientSDK", "Appnext : onAdReceived", null);
        onReceivedAd(adClientView);
    }

}
