// Stand-in for Facebook's Audience Network ImpressionListener (not served).
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
