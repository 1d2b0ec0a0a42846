/*
 * Maps Smaato banner callbacks onto the shared reports for one ad client view. Each downloaded
 * banner arrives through onReceiveAd, which checks its status to choose between received and
 * failure. Opening the landing page counts as the ad screen, and closing it reports nothing.
 */
package com.nordenor.android.sdk.listeners;

import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.exception.ClosingLandingPageFailed;

public class SmaatoBannerListener extends AbstractAdListener implements AdListenerInterface, BannerStateListener {

    private final AbstractAdClientView adClientView;

    public SmaatoBannerListener(AbstractAdClientView adClientView) {
        super(AdNetwork.SMAATO);
        this.adClientView = adClientView;
    }

    @Override
    public void onReceiveAd(AdDownloaderInterface adDownloaderInterface, ReceivedBannerInterface receivedBannerInterface) throws AdReceiveFailed {
        // Only the ERROR status is a failure; any other status counts as received. The failure
        // text joins code and message, so code 7 with message "no ad" gives "7: no ad".
        if(receivedBannerInterface.getStatus() == BannerStatus.ERROR) {
            onFailedToReceiveAd(adClientView, receivedBannerInterface.getErrorCode() + ": " + receivedBannerInterface.getErrorMessage());
        } else {
            onReceivedAd(adClientView);
        }

    }

    @Override
    public void onWillOpenLandingPage(BaseView baseView) {
        onShowAdScreen(adClientView);
    }

    @Override
    public void onWillCloseLandingPage(BaseView baseView) throws ClosingLandingPageFailed {

    }
}
