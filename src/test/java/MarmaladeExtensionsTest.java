/*
 * Runs two Robolectric checks against a LoaderActivity built before each test: that s3eDeviceID
 * turns the ANDROID_ID setting into a fixed 32-character hex string, and that dpiExt reports
 * density and pixel sizes matching the emulated display.
 */
import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MarmaladeExtensionsTest {
    private LoaderActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its content resolver and
        // window manager are ready for both tests.
        activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
    }

    @Test
    public void deviceIdIsMd5HexOfAndroidId() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new s3eDeviceID().s3eGetUniqDeviceId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void screenMetricsComeFromTheDisplay() {
        dpiExt dpi = new dpiExt();
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // The xhdpi qualifier gives 320 dpi, and 360 dp at twice the base density is 720 pixels,
        // which getScreenWidth is expected to return.
        assertEquals(320, dpi.dpiExtGetDeviceDPI());
        assertEquals(real.widthPixels, dpi.dpiExtGetIntValue(dpiExt.SCREEN_WIDTH));
        assertEquals(real.heightPixels, dpi.dpiExtGetIntValue(dpiExt.SCREEN_HEIGHT));
        assertEquals(720, dpi.getScreenWidth());
        // Under this configuration SCREEN_INCHES is expected to come back as -1.
        assertEquals(-1, dpi.dpiExtGetIntValue(dpiExt.SCREEN_INCHES));
    }
}
