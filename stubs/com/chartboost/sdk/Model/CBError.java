// Stand-in for Chartboost's errors (com.chartboost.sdk.Model.CBError), not served.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_FILL,
        NO_ACTIVITY
    }

    public enum CBClickError {
    }
}
