/*
 * Drives one NativeX placement in two steps. The session callback starts the fetch and passes this
 * object as the ad event listener. onAdEvent then maps each event to the shared reporting methods
 * for the view. A failed session and a no-fill event are reported the same way: an unsuccessful
 * load, then a failure carrying the SDK's message.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nativex.monetization.AdEventListener;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.SessionListener;
import com.nativex.monetization.enums.AdEvent;

/**
 * Fetches the placement's ad once the session has started, then reports its load and display
 * events.
 */
public class NativeXListener extends AbstractAdListener implements SessionListener, AdEventListener {
    private final AbstractAdClientView adClientView;
    private final String placementId;

    public NativeXListener(AbstractAdClientView adClientView, String placementId) {
        super(AdNetwork.NATIVEX);
        this.adClientView = adClientView;
        this.placementId = placementId;
    }

    @Override
    public void onSession(boolean success, String message) {
        if (success) {
            // Uses the view's context and the placement id kept from construction; the fetch's
            // events come back to onAdEvent of this same object.
            MonetizationManager.fetchAd(adClientView.getContext(), placementId, this);
        } else {
            onLoadedAd(adClientView, false);
            onFailedToReceiveAd(adClientView, message);
        }
    }

    @Override
    public void onAdEvent(AdEvent event, String placement, String message) {
        // The switch has no default, so events other than these five are ignored.
        switch (event) {
            case LOADED:
                onLoadedAd(adClientView, true);
                break;
            case NO_FILL:
                onLoadedAd(adClientView, false);
                onFailedToReceiveAd(adClientView, message);
                break;
            case SHOWN:
                onReceivedAd(adClientView);
                break;
            case CLICKED:
                onShowAdScreen(adClientView);
                break;
            case CLOSED:
                onClosedAd(adClientView);
                break;
        }
    }
}
