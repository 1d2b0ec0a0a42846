// Stand-in for the NativeX SDK's session listener (an ad service that is not served).
package com.nativex.monetization;

public interface SessionListener {
    void onSession(boolean success, String message);
}
