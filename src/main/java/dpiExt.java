/*
 * Reports display measurements for the host activity held in LoaderActivity.m_Activity: width and
 * height in pixels, a dpi value and the diagonal size in inches. Most methods go through
 * getDisplayMetrics, which asks the default display for its real metrics and falls back to the
 * application-area metrics. getRawScreenSize instead reads the full size by reflection, picking
 * the call by platform level. dpiExtGetIntValue is the integer entry point and picks a measurement
 * by one of the SCREEN_ codes. A missing activity comes back as -1, a (-1, -1) point or null.
 */
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ideaworks3d.marmalade.LoaderActivity;

class dpiExt
{
	private static final String TAG = "dpiExt";

	/**
	 * Selector codes passed to dpiExtGetIntValue.
	 */
	public final static int SCREEN_WIDTH=0;
	public final static int SCREEN_HEIGHT=1;
	public final static int SCREEN_DPI=2;
	public final static int SCREEN_INCHES=3;


	/**
	 * Converts the density factor to dots per inch by multiplying by the 160 dpi baseline, so
	 * density 2.0 gives 320; returns -1 when no metrics are available.
	 */
	public int dpiExtGetDeviceDPI()
	{
		Log.d(TAG, "call dpiExtGetDeviceDPI");

		DisplayMetrics metrics = getDisplayMetrics();
		if (metrics != null) return (int)(metrics.density * DisplayMetrics.DENSITY_DEFAULT); // logical density scaled to dpi
		else return -1;
	}


	/**
	 * Returns null when there is no activity, window manager or display, and callers turn that
	 * null into -1.
	 */
	DisplayMetrics getDisplayMetrics()
	{
		DisplayMetrics metrics = new DisplayMetrics();
				
		if(LoaderActivity.m_Activity == null) return null;
		
		final WindowManager windowManager = LoaderActivity.m_Activity.getWindowManager();
		if(windowManager == null) return null;
		
		final Display display = windowManager.getDefaultDisplay();
		
        Point size = new Point();
        display.getSize(size);
        Log.d(TAG, "width " + size.x);
        Log.d(TAG, "height " + size.y);

		
		if(display != null)
		{
			
			try
            {
                // Real metrics cover the whole display without subtracting window decor; platforms
                // that lack the method raise NoSuchMethodError, which the catch handles.
                display.getRealMetrics(metrics);
                return metrics;
            }
            catch (Exception | NoSuchMethodError e)
            {
                // fall back to the metrics of the application area
                try
                {
                    display.getMetrics(metrics);
                    return metrics;
                }
                catch (Exception e2)
                {
                    return null;
                }
            }
		}
		else return null;
	}

    /**
     * Divides each pixel dimension by its own axis dpi and applies Pythagoras, e.g. 1200 px at 400
     * xdpi is 3 in, 1600 px at 400 ydpi is 4 in, giving 5 in.
     */
    public double getDiagonalInches()
    {
        DisplayMetrics metrics = getDisplayMetrics();
        if (metrics == null) return -1;

        double wi = (double)metrics.widthPixels /(double)metrics.xdpi;
        double hi = (double)metrics.heightPixels/(double)metrics.ydpi;
        return Math.sqrt(wi*wi + hi*hi);
    }

    // Gets the full physical size of the display in pixels, using the raw/real
    // size methods where the platform version offers them.
    public Point getRawScreenSize()
    {
        Point point = new Point(-1, -1);
        if(LoaderActivity.m_Activity == null) return point;
        Display display = LoaderActivity.m_Activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthPixels = metrics.widthPixels;
        float heightPixels = metrics.heightPixels;
        // Levels 14 to 16 reach the raw size only through reflection; if that fails, the
        // application-area size from getMetrics is kept.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)) // 14, 15, 16
        {
            try
            {
                widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            catch (Exception e) { }
        }
        // getRealSize fills the passed Point in place; a failed call leaves the earlier values
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) // 17, 18, 19, ...
        {
            try
            {
                Point realSize = new Point(0, 0);
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            }
            catch (Exception e) { }
        }
        point.x = (int) widthPixels;
        point.y = (int) heightPixels;

        return point;
    }

	/**
	 * Logs the density values for debugging and returns the pixel width from getDisplayMetrics.
	 */
	public int getScreenWidth()
	{
        DisplayMetrics metrics = getDisplayMetrics();
		if (metrics != null)
        {
            Log.d(TAG, "width " + metrics.widthPixels);
            Log.d(TAG, "density " + metrics.density);
            Log.d(TAG, "density dpi " + metrics.densityDpi);
            Log.d(TAG, "scaled density " + metrics.scaledDensity);

            return metrics.widthPixels;
        }
		else return -1;
	}
	
	public int getScreenHeight()
	{
        DisplayMetrics metrics = getDisplayMetrics();
		if (metrics != null) return metrics.heightPixels;
		else return -1;
	}

	/**
	 * Width and height come from the raw size rather than getDisplayMetrics; any other selector
	 * returns -1.
	 */
	public int dpiExtGetIntValue(int value)
	{
		int rv = -1;

		switch(value)
		{
			case SCREEN_WIDTH: rv = getRawScreenSize().x; break;
			case SCREEN_HEIGHT: rv = getRawScreenSize().y; break;
			case SCREEN_DPI: rv = dpiExtGetDeviceDPI(); break;
		}
		
		return rv;
	}	
		
}
