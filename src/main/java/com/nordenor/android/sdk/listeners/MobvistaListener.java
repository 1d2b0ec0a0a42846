package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;

/**
 * Reports the Mobvista app wall for one view. Mobvista gives the wall no listener, so the adapter
 * calls these itself: the load from its status polling, the receive when it opens the wall.
 */
public class MobvistaListener extends AbstractAdListener {

    private final AbstractAdClientView adClientView;

    public MobvistaListener(AbstractAdClientView adClientView) {
        super(AdNetwork.MOBVISTA);
        this.adClientView = adClientView;
    }

    public void onAdReceived() {
        onReceivedAd(adClientView);
    }

    public void onFailedAd() {
        onFailedToReceiveAd(adClientView);
    }
}
