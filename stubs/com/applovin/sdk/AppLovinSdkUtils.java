// Stand-in for the AppLovin SDK's AppLovinSdkUtils (not served): the user settings, and opening a
// click URL in a browser.
package com.applovin.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLovinSdkUtils {
    public static AppLovinSdkSettings retrieveUserSettings(Context context) {
        return new AppLovinSdkSettings();
    }

    public static void openUrl(Context context, String url, AppLovinSdk sdk) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
