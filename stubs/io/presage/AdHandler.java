// Stand-in for the Presage SDK's ad callbacks (an ad service that is not served).
package io.presage;

public interface AdHandler {
    void onFill();

    void onNoFill();

    void onAdShown();

    void onAdClosed();
}
