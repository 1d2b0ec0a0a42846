// Stand-in for Chartboost's delegate (com.chartboost.sdk.ChartboostDelegate), not served: the
// callbacks that the static Chartboost stand-in makes, each doing nothing by default.
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public void didCacheInterstitial(String location) {
    }

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didDismissInterstitial(String location) {
    }

    public void didCloseInterstitial(String location) {
    }

    public void didClickInterstitial(String location) {
    }

    public void didDisplayInterstitial(String location) {
    }

    public void didPauseClickForConfirmation(Activity currentActivity) {
    }

    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
    }
}
