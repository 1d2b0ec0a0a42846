import android.provider.Settings;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Marmalade host: under Robolectric it starts the loader's activity and calls the extensions
 * as the game's native side would, printing each call and its result.
 */
@RunWith(RobolectricTestRunner.class)
public class MarmaladeHostExample {

    @Test
    public void deviceIdAndScreenMetrics() {
        LoaderActivity activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        // Robolectric is the device here: a device holds an ANDROID_ID from its first boot.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3e1c0a9b7d2468");

        print("s3eDeviceID.s3eGetUniqDeviceId()", new s3eDeviceID().s3eGetUniqDeviceId());

        dpiExt dpi = new dpiExt();
        print("dpiExt.dpiExtGetDeviceDPI()", dpi.dpiExtGetDeviceDPI());
        print("dpiExt.dpiExtGetIntValue(0 width)", dpi.dpiExtGetIntValue(dpiExt.SCREEN_WIDTH));
        print("dpiExt.dpiExtGetIntValue(1 height)", dpi.dpiExtGetIntValue(dpiExt.SCREEN_HEIGHT));
        print("dpiExt.dpiExtGetIntValue(2 dpi)", dpi.dpiExtGetIntValue(dpiExt.SCREEN_DPI));
        print("dpiExt.dpiExtGetIntValue(7 unknown)", dpi.dpiExtGetIntValue(7));
        print("dpiExt.getDiagonalInches()", dpi.getDiagonalInches());
        print("dpiExt.getScreenWidth()", dpi.getScreenWidth());
        print("dpiExt.getScreenHeight()", dpi.getScreenHeight());
    }

    static void print(String call, Object result) {
        System.out.println("[host] " + call + " -> " + result);
    }
}
