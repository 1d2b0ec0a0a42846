// Stand-in for the AppLovin SDK's user settings (not served): no settings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
