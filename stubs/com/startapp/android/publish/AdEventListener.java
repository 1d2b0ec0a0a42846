// Stand-in for the StartApp SDK's AdEventListener (not served): a load's outcome.
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
