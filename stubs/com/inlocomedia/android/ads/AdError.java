// Stand-in for the InLocoMedia SDK's load errors (an ad service that is not served).
package com.inlocomedia.android.ads;

public enum AdError {
    NO_FILL, INVALID_REQUEST
}
