// Stand-in for the RevMob SDK's listener (an ad service that is not served).
package com.revmob;

public interface RevMobAdsListener {
    void onStarted();

    void onNotStarted(String message);

    void onAdReceived();

    void onAdNotReceived(String message);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();
}
