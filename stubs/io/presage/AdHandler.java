// Stand-in for the Presage SDK's ad callbacks (an ad service that is not served).
package io.presage;

public interface AdHandler {
    void onAdFound();

    void onAdNotFound();

    void onAdShown();

    void onAdClosed();
}
