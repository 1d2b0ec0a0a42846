// Stand-in for the NativeX SDK's ad events (an ad service that is not served).
package com.nativex.monetization.enums;

public enum AdEvent {
    LOADED, NO_FILL, SHOWN, CLICKED, CLOSED
}
