// Stand-in for Smaato's VAST video listener (com.smaato.soma.video.VASTAdListener), not served.
package com.smaato.soma.video;

public interface VASTAdListener {
    void onReadyToShow();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();
}
