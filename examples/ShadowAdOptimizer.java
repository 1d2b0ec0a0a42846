/*
 * Replaces AdOptimizer's native_* callbacks with Robolectric implementations that print each call
 * and append a line to the shared calls list. Every callback except the config one goes through
 * record, which turns fsAdType into a name from TYPES, so a type outside 0 to 4 throws
 * ArrayIndexOutOfBoundsException inside the callback.
 */
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for AdOptimizer's native_* callbacks, which the game's native side implements: each
 * callback is printed with its network and ad type and kept in {@link #calls}.
 */
@Implements(className = "AdOptimizer", isInAndroidSdk = false)
public class ShadowAdOptimizer {
    /**
     * Indexed by fsAdType: 0 is Banner and 4 is OfferWall.
     */
    private static final String[] TYPES = { "Banner", "Interstitial", "MoreApps", "RewardedVideo", "OfferWall" };
    /**
     * The list is static and nothing here clears it, so it collects across all tests in the JVM.
     * Each entry reads '<callback> <network> <type name>', e.g. 'AdLoaded <network> Interstitial'
     * for fsAdType 1.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void native_AdLoadedCallback(String network, int fsAdType) {
        record("AdLoaded", network, fsAdType);
    }

    @Implementation
    protected static void native_AdFailedCallback(String network, int fsAdType) {
        record("AdFailed", network, fsAdType);
    }

    @Implementation
    protected static void native_AdClickedCallback(String network, int fsAdType) {
        record("AdClicked", network, fsAdType);
    }

    @Implementation
    protected static void native_AdClosedCallback(String network, int fsAdType) {
        record("AdClosed", network, fsAdType);
    }

    @Implementation
    protected static void native_AdShownCallback(String network, int fsAdType) {
        record("AdShown", network, fsAdType);
    }

    @Implementation
    protected static void native_AdConfigLoadedCallback() {
        // This callback carries no network or type, so it bypasses record and TYPES.
        calls.add("AdConfigLoaded");
        System.out.println("[adopt] native_AdConfigLoadedCallback()");
    }

    @Implementation
    protected static void native_AdRewardedCompleteCallback(String network, int fsAdType) {
        record("AdRewardedComplete", network, fsAdType);
    }

    private static void record(String callback, String network, int fsAdType) {
        calls.add(callback + " " + network + " " + TYPES[fsAdType]);
        // The printed line shows the raw fsAdType next to its name, e.g. 'type 3 RewardedVideo'.
        System.out.println("[adopt] native_" + callback + "Callback(network " + network + ", type " + fsAdType + " " + TYPES[fsAdType] + ")");
    }
}
