// Stand-in for Avocarrot's ad error (com.avocarrot.androidsdk.AdError), not served.
package com.avocarrot.androidsdk;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
