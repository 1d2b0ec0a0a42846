// Stand-in for the StartApp SDK's Ad (not served): a loaded ad knows whether it is ready to show.
package com.startapp.android.publish;

public abstract class Ad {
    protected boolean ready;

    public boolean isReady() {
        return ready;
    }
}
