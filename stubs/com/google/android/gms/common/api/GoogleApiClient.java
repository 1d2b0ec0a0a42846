// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api), which
// is not served: it holds the application Context and connects at once, without Play services.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {
    private final Context context;
    private boolean connected;

    public GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        connected = true;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }
}
