// Stand-in for the NativeX SDK's ad event listener (an ad service that is not served).
package com.nativex.monetization;

import com.nativex.monetization.enums.AdEvent;

public interface AdEventListener {
    void onAdEvent(AdEvent event, String placement, String message);
}
