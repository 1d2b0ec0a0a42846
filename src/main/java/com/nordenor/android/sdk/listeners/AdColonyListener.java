/*
 * Translates AdColony availability and attempt callbacks into the shared listener reports for one
 * ad client view. The isLoaded flag lets loadedAd report a load at most once, and
 * failedToReceiveAd checks the same flag, so whichever of the two runs first stops the other. A
 * no-fill attempt also sets the flag, so a later availability change no longer reports a load.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;

public class AdColonyListener extends AbstractAdListener implements AdColonyAdAvailabilityListener, AdColonyAdListener {
    AbstractAdClientView adClientView;
    /**
     * Shared by loadedAd, failedToReceiveAd and the no-fill branch; once it is true, loadedAd and
     * failedToReceiveAd do nothing.
     */
    boolean isLoaded;
    public AdColonyListener(AbstractAdClientView adClientView) {
        super(AdNetwork.ADCOLONY);
        this.adClientView = adClientView;
    }
    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        AdClientLog.d("AdClientSDK", "onAdColonyAdAvailabilityChange : b = " + available + ",  s = " + zoneId, null);
        // Only a change to available reports a load; a change to unavailable is just logged.
        if (available){
            loadedAd();
        }
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        AdClientLog.d("AdClientSDK", "onAdColonyAdAttemptFinished : noFill() = " + adColonyAd.noFill(), null);
        if (adColonyAd.noFill()){
            isLoaded = true;
            onFailedToReceiveAd(adClientView);
        }else{
            // A filled attempt that was neither canceled nor skipped produces no report from this
            // method.
            if (adColonyAd.canceled() || adColonyAd.skipped()){
                onClosedAd(adClientView);
            }
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        onReceivedAd(adClientView);
        AdClientLog.d("AdClientSDK", "onAdColonyAdStarted", null);
    }

    public void loadedAd(){
        if (!isLoaded){
            isLoaded = true;
            onLoadedAd(adClientView, true);
        }
    }
    public void failedToReceiveAd(){
        if (!isLoaded){
            isLoaded = true;
            onFailedToReceiveAd(adClientView);
        }
    }
}
