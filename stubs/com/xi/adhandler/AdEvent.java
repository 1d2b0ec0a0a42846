// Stand-in for the ad mediation SDK's event codes (com.xi.adhandler.AdEvent), which is not
// served. An event's code is its ad type's tens plus the event's last digit; 2 is the config.
package com.xi.adhandler;

public class AdEvent {
    public static final int CONFIG_LOADED = 2;

    public static final int BANNER = 0;
    public static final int INTERSTITIAL = 20;
    public static final int MORE_APPS = 30;
    public static final int REWARDED_VIDEO = 40;
    public static final int OFFER_WALL = 50;

    public static final int LOADED = 0;
    public static final int FAILED = 1;
    public static final int CLICKED = 2;
    public static final int CLOSED = 3;
    public static final int SHOWN = 4;
    public static final int COMPLETED = 5;

    private static final String[] TYPES = { "Banner", null, "Interstitial", "MoreApps", "RewardedVideo", "OfferWall" };
    private static final String[] EVENTS = { "Loaded", "Failed", "Clicked", "Closed", "Shown", "Completed" };

    public static String getEventName(int code) {
        if (code == CONFIG_LOADED)
            return "ConfigLoaded";
        String type = code >= 0 && code / 10 < TYPES.length ? TYPES[code / 10] : null;
        if (type == null || code % 10 >= EVENTS.length)
            return "Unknown";
        return type + EVENTS[code % 10];
    }
}
