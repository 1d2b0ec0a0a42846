// Stand-in for Appnext's native ad request (com.appnext.appnextsdk.API.AppnextAdRequest), not
// served: how many ads one load asks for.
package com.appnext.appnextsdk.API;

public class AppnextAdRequest {
    private int count = 1;

    public AppnextAdRequest setCount(int count) {
        this.count = count;
        return this;
    }

    int getCount() {
        return count;
    }
}
