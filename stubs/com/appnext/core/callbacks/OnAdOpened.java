// Stand-in for Appnext's callback (com.appnext.core.callbacks.OnAdOpened), not served.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
