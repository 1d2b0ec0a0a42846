/*
 * Bridges native code to the AdHandler ad library. The public s3eAdOpt* methods create, position,
 * scale and remove a banner container and load or show full-screen ads, while AdHandler events
 * come back through a Handler and go to the native_* callbacks. s3eAdOptInitQ must run first: it
 * queues s3eAdOptInitQImpl on the UI thread, which adds the container to the activity's top-level
 * layout, registers a suspend/resume listener and initializes AdHandler. Settings live in static
 * fields shared by the setters, the getters and setBannerPosition. A non-null adContainer marks
 * the module as initialized, and shutdown clears it so initialization can run again.
 */
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.ideaworks3d.marmalade.LoaderAPI;
import com.ideaworks3d.marmalade.LoaderActivity;
import com.ideaworks3d.marmalade.SuspendResumeEvent;
import com.ideaworks3d.marmalade.SuspendResumeListener;
import com.xi.adhandler.AdEvent;
import com.xi.adhandler.AdHandler;
import com.xi.adhandler.util.XIDevice;
import com.xi.adhandler.util.XILog;

class AdOptimizer {

	public AdOptimizer() {
	}

	/**
	 * Returns 1 without doing any work; setup happens in s3eAdOptInitQ.
	 */
	public int s3eAdOptInit() {
		return 1;
	}

	private static final String TAG = "s3eAdOpt";

	private static final String PLATFORM_ANDROID = "android";
	private static final String PLATFORM_AMAZON = "amazon";

	/**
	 * Platform name passed to AdHandler.init; s3eAdOptSetIntImpl changes it only while adContainer
	 * is null, so it has to be set before initialization.
	 */
	private static String PLATFORM = PLATFORM_ANDROID;

	/**
	 * Logs the OS release, API level, device and model on one info line.
	 */
	private void dumpOsVersion() {
		String str = "\n OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
		str += "\n OS API Level: " + Build.VERSION.SDK_INT;
		str += "\n Device: " + Build.DEVICE;
		str += "\n Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";
		Log.i(TAG, "OS info: " + str);
	}

	/**
	 * Advertising id filled in asynchronously by getAID; it stays null until a lookup succeeds and
	 * is what s3eAdOptGetString returns for S3E_ADOPT_DEVICEID.
	 */
	private static String googleAid = null;

	private static final int S3E_ADOPT_VISIBLE = 0; // S3E_ADOPT_INT_VISIBLE
	private static final int S3E_ADOPT_BGCOLOR = 1; // S3E_ADOPT_INT_BGCOLOR
	private static final int S3E_ADOPT_TEXTCOLOR = 2;

	private static final int S3E_ADOPT_SCALE = 3; //S3E_ADOPT_FLOAT_RESIZE
	private static final int S3E_ADOPT_WIDTH = 4; //S3E_ADOPT_INT_RESIZE_WIDTH
	private static final int S3E_ADOPT_HEIGHT = 5; //S3E_ADOPT_INT_RESIZE_HEIGHT

	private static final int S3E_ADOPT_X = 6; //S3E_ADOPT_INT_X
	private static final int S3E_ADOPT_Y = 7; //S3E_ADOPT_INT_Y

	private static final int S3E_ADOPT_HALIGN = 8; //S3E_ADOPT_INT_HALIGN
	private static final int S3E_ADOPT_VALIGN = 9; //S3E_ADOPT_INT_VALIGN

	private static final int S3E_ADOPT_RESET = 10; //S3E_ADOPT_INT_RESET

	private static final int S3E_ADOPT_ORIG_WIDTH = 11; //S3E_ADOPT_INT_ORIG_WIDTH
	private static final int S3E_ADOPT_ORIG_HEIGHT = 12; //S3E_ADOPT_INT_ORIG_HEIGHT

	private static final int S3E_ADOPT_PLATFORM = 13; //S3E_ADOPT_INT_PLATFORM
	private static final int S3E_ADOPT_PLATFORM_ANDROID = 0; // S3E_ADOPT_INT_PLATFORM_ANDROID
	private static final int S3E_ADOPT_PLATFORM_AMAZON = 1; // S3E_ADOPT_INT_PLATFORM_AMAZON

	/**
	 * Means no custom value for X and Y; for the width and height properties it restores scale 1.
	 */
	private static final int S3E_ADOPT_VALUE_NOT_SET = -1; // S3E_ADOPT_INT_VALUE_NOT_SET
	/**
	 * Smallest accepted scale; requests that would shrink the banner below 30% of its original
	 * size are refused.
	 */
	private static final float S3E_ADOPT_MIN_SCALE = 0.3F;

	private static final int S3E_ADOPT_DISABLE_NETWORK = 15; // S3E_ADOPT_INT_DISABLE_NETWORK
	private static final int S3E_ADOPT_DISABLE_BANNER = 16; // S3E_ADOPT_INT_DISABLE_BANNER
	private static final int S3E_ADOPT_SHOW_LOG = 17; // S3E_ADOPT_INT_SHOW_LOG

	private static final int S3E_ADOPT_SHOW_SDK_LOG = 14; // S3E_ADOPT_INT_SHOW_SDK_LOG

	private static final int S3E_ADOPT_DEVICEID = 1; // S3E_ADOPT_STRING_DEVICEID

	private static final int S3E_ADOPT_AD_BANNER = 0; // S3E_ADOPT_AD_BANNER
	private static final int S3E_ADOPT_AD_INTERSTITIAL = 1; // S3E_ADOPT_AD_INTERSTITIAL
	private static final int S3E_ADOPT_AD_MOREAPPS = 2; // S3E_ADOPT_AD_MOREAPPS
	private static final int S3E_ADOPT_AD_REWARDEDVIDEO = 3; // S3E_ADOPT_AD_REWARDEDVIDEO
	private static final int S3E_ADOPT_AD_OFFERWALL = 4; // S3E_ADOPT_AD_OFFERWALL

	/**
	 * Indexed by the S3E_ADOPT_AD_* values, so the order must match 0 to 4.
	 */
	private static String[] fsAdNames = { "Banner", "Interstitial", "MoreApps", "RewardedVideo", "OfferWall" };

	/**
	 * Derived from the init orientation; isUpside decides whether the default and reset banner
	 * position is top or bottom.
	 */
	private static boolean isPortrait = true;
	private static boolean isUpside = true;

	private static final int S3E_ADOPT_ORIENTATION_NONE = 0;
	private static final int S3E_ADOPT_ORIENTATION_PORTRAIT_UP = 1;
	private static final int S3E_ADOPT_ORIENTATION_PORTRAIT_UP_FULL = 2;
	private static final int S3E_ADOPT_ORIENTATION_PORTRAIT_DOWN = 3;
	private static final int S3E_ADOPT_ORIENTATION_PORTRAIT_DOWN_FULL = 4;
	private static final int S3E_ADOPT_ORIENTATION_LANDSCAPE_UP = 5;
	private static final int S3E_ADOPT_ORIENTATION_LANDSCAPE_UP_FULL = 6;
	private static final int S3E_ADOPT_ORIENTATION_LANDSCAPE_DOWN = 7;
	private static final int S3E_ADOPT_ORIENTATION_LANDSCAPE_DOWN_FULL = 8;

	private static final int S3E_ADOPT_ALIGN_NONE = 0;
	private static final int S3E_ADOPT_ALIGN_LEFT = 1;
    private static final int S3E_ADOPT_ALIGN_RIGHT = 2;
    private static final int S3E_ADOPT_ALIGN_CENTER = 3;
    private static final int S3E_ADOPT_ALIGN_TOP = 4;
    private static final int S3E_ADOPT_ALIGN_BOTTOM = 5;

	private RelativeLayout adContainer = null;
	private Handler adListener = null;
	private SuspendResumeListener suspendResumeListener = null;

	private static int bgColor = Color.TRANSPARENT;
	private static int textColor = Color.WHITE;

	/**
	 * Banner size in pixels, converted from AdHandler's banner size in dip; 0 means not yet
	 * computed, which lets s3eAdOptGetInt compute it on demand.
	 */
	private static int adContainerWidth = 0;
	private static int adContainerHeight = 0;

	private static int visibility = View.VISIBLE;

	/**
	 * Scale and pivot shared by setBannerPosition and applyTransform; pivots are fractions of the
	 * container's own size (0 left/top, 1 right/bottom) and are moved by the alignment code.
	 */
	private static float scaleX = 1.0f;
	private static float scaleY = 1.0f;
	private static float pivotX = 0.5f;
	private static float pivotY = 0.5f;
	/**
	 * Custom pixel offsets, used as left and top margins when no alignment is set on that axis.
	 */
	private static int X = S3E_ADOPT_VALUE_NOT_SET;
	private static int Y = S3E_ADOPT_VALUE_NOT_SET;

	private static int halign = S3E_ADOPT_ALIGN_NONE;
	private static int valign = S3E_ADOPT_ALIGN_NONE;

	private static boolean showToasts = false;

	/**
	 * Network ids added through the DISABLE_* properties and handed to AdHandler during init;
	 * shutdown drops them, so a later init starts with none.
	 */
	private static SparseBooleanArray bannerNetworks = null;
	private static SparseBooleanArray interNetworks = null;

	/**
	 * Maps AdHandler message codes to full-screen ad types by tens: 20-24 interstitial, 30-34
	 * MoreApps, 40-45 rewarded video, 50-54 offer wall, and any other code falls back to banner.
	 * For example, code 43 gives type 3, rewarded video.
	 */
	private int getFsAdType(Message m)
	{
		if (m.what >= 50 && m.what <= 54)
			return S3E_ADOPT_AD_OFFERWALL;
		if (m.what >= 40 && m.what <= 45)
			return S3E_ADOPT_AD_REWARDEDVIDEO;
		if (m.what >= 30 && m.what <= 34)
			return S3E_ADOPT_AD_MOREAPPS;
		if (m.what >= 20 && m.what <= 24)
			return S3E_ADOPT_AD_INTERSTITIAL;

		return S3E_ADOPT_AD_BANNER;
	}


	private void handleAdConfigLoaded()
	{
		Log.i(TAG, "handleAdConfigLoaded");
		native_AdConfigLoadedCallback();
	}

	/**
	 * Each handler logs, then forwards the network name from m.obj (cast to String) and the ad
	 * type to native code; the type indexes fsAdNames, which getFsAdType keeps within 0 to 4.
	 */
	private void handleAdLoaded(Message m)
	{
		int type = getFsAdType(m);
		Log.i(TAG, "handleAdLoaded: " + fsAdNames[type] + " network [" + m.obj + "]");
		native_AdLoadedCallback((String) m.obj, type);
	}

	private void handleAdFailed(Message m)
	{
		int type = getFsAdType(m);
		Log.i(TAG, "handleAdFailed: " + fsAdNames[type] + " network [" + m.obj + "]");
		native_AdFailedCallback((String) m.obj, type);
	}

	private void handleAdClicked(Message m)
	{
		int type = getFsAdType(m);
		Log.i(TAG, "handleAdClicked: " + fsAdNames[type] + " network [" + m.obj + "]");
		native_AdClickedCallback((String) m.obj, type);
	}

	private void handleAdClosed(Message m)
	{
		int type = getFsAdType(m);
		Log.i(TAG, "handleAdClosed: " + fsAdNames[type] + " network [" + m.obj + "]");
		native_AdClosedCallback((String) m.obj, type);
	}

	private void handleAdShown(Message m)
	{
		int type = getFsAdType(m);
		Log.i(TAG, "handleAdShown: " + fsAdNames[type] + " network [" + m.obj + "]");
		native_AdShownCallback((String) m.obj, type);
	}

	private void handleAdRewardedComplete(Message m)
	{
		int type = getFsAdType(m);
		Log.i(TAG, "handleAdRewardedComplete: " + fsAdNames[type] + " network [" + m.obj + "]");
		native_AdRewardedCompleteCallback((String) m.obj, type);
	}

	/**
	 * Adds one RelativeLayout rule for the given axis and moves that axis's pivot to the same
	 * edge, so later scaling shrinks the banner toward the edge it is attached to. A value that
	 * doesn't belong to the axis, such as LEFT on the vertical axis, adds no rule and leaves the
	 * pivot unchanged.
	 */
	private void setAlign(boolean vert, int align, LayoutParams layoutParams)
	{
		if (vert) {
			if (align == S3E_ADOPT_ALIGN_TOP) {
				pivotY = 0;
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			else if (align == S3E_ADOPT_ALIGN_CENTER) {
				pivotY = 0.5f;
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			else if (align == S3E_ADOPT_ALIGN_BOTTOM) {
				pivotY = 1.0f;
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
		}
		else {
			if (align == S3E_ADOPT_ALIGN_LEFT) {
				pivotX = 0;
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			else if (align == S3E_ADOPT_ALIGN_CENTER) {
				pivotX = 0.5f;
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			else if (align == S3E_ADOPT_ALIGN_RIGHT) {
				pivotX = 1.0f;
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
		}
	}

	/**
	 * Scales with a zero-length ScaleAnimation whose fill settings keep the scaled look after it
	 * ends, around the pivot relative to the container's own size. With pivotX 1 and scale 0.5, a
	 * 640 px banner keeps its right edge and draws 320 px wide. Only the drawing is scaled, not
	 * the layout size. Scales above 1 are skipped, and the setters never store them.
	 */
	private void applyTransform()
	{
		if (scaleX <= 1.0f) {

			ScaleAnimation animation = new ScaleAnimation(scaleX, scaleX,
					scaleY, scaleY,
					Animation.RELATIVE_TO_SELF,
					pivotX,
					Animation.RELATIVE_TO_SELF,
					pivotY);

			animation .setDuration(0);
			animation .setFillEnabled(true);
			animation .setFillAfter(true);
			animation .setFillBefore(true);

			adContainer.startAnimation(animation);
		}
	}

	private void setBannerPosition()
	{
		// Width and height carry over, but earlier rules and margins don't, so old alignment rules
		// or offsets can't stack with the new ones.
		LayoutParams layoutParams = new LayoutParams(adContainer.getLayoutParams()); //resets everything

		// On each axis, alignment wins over a custom offset; with neither, the axis gets no rule
		// and keeps its previous pivot.
		if (halign != S3E_ADOPT_ALIGN_NONE) {
			setAlign(false, halign, layoutParams);
		}
		else if (X != S3E_ADOPT_VALUE_NOT_SET) { //custom
			layoutParams.leftMargin = X;
			pivotX = 0;
		}

		if (valign != S3E_ADOPT_ALIGN_NONE) {
			setAlign(true, valign, layoutParams);
		}
		else if (Y != S3E_ADOPT_VALUE_NOT_SET) { //custom
			layoutParams.topMargin = Y;
			pivotY = 0;
		}

		adContainer.setLayoutParams(layoutParams);

		// Runs last because setAlign and the custom branches above update the pivots it reads.
		applyTransform();
	}

	/**
	 * Posts the pause to the UI thread rather than calling AdHandler from the listener's thread;
	 * doResume does the same for resume.
	 */
	private void doSuspend()
	{
		Log.i(TAG, "onSuspend");
		LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "Running AdHandler.onPause");
				AdHandler.onPause(LoaderActivity.m_Activity);
			}
		});
	}

	private void doResume()
	{
		Log.i(TAG, "onResume");
		LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				Log.i(TAG, "Running AdHandler.onResume");
				AdHandler.onResume(LoaderActivity.m_Activity);
			}
		});
	}

	private void removeSuspendResumeListener()
	{
		// Removal waits 5 ms on the current thread's looper, so it runs after the message in
		// progress. shutdown calls this from the UI thread, whose looper new Handler() needs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (suspendResumeListener != null) {
					Log.i(TAG, "removeSuspendResumeListener");
					LoaderAPI.removeSuspendResumeListener(suspendResumeListener);
					suspendResumeListener = null;
				}
			}
		}, 5);
	}

	/**
	 * Tears down on the UI thread: it detaches the container, destroys AdHandler and nulls
	 * adContainer, so checkInit fails and s3eAdOptInitQ can initialize again. The container must
	 * still have a parent when this runs.
	 */
	private void shutdown()
	{
		Log.i(TAG, "Shutting Down Ad Module");
		LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
			public void run() {
				ViewGroup parent = (ViewGroup) adContainer.getParent();
				parent.removeView(adContainer);

				Log.i(TAG, "Running AdHandler.onDestroy");
				AdHandler.onDestroy(LoaderActivity.m_Activity);

				// The static size, color, scale and position fields are kept; the next init resets
				// alignment and scale but reuses color and visibility.
				adContainer = null;
				adListener = null;
				bannerNetworks = null;
				interNetworks = null;

				removeSuspendResumeListener();
			}
		});
	}

	private void doShutdown() {

		Log.i(TAG, "onShutdown");

		shutdown();
	}

	/**
	 * Looks up the advertising id asynchronously, trying the Google id first and falling back to
	 * the device id; whichever succeeds is stored in googleAid, and if both fail the field keeps
	 * its previous value.
	 */
	private void getAID() {

		Log.i(TAG, "Getting Device AID");

        XIDevice.getGoogleAID(LoaderActivity.m_Activity, new XIDevice.AIDGetter() {
            @Override
            public void onGetAID(String _AID) {
				Log.i(TAG, "onGetAID google aid: " + _AID);
                googleAid = _AID;
            }

            @Override
            public void onGetAIDFailed(final Exception _e) {
				Log.w(TAG, "onGetAIDFailed failed to get google aid: " + _e.toString());

				// fall back to the device AID
				Log.i(TAG, "Getting Device Aid");
				XIDevice.getDeviceAID(LoaderActivity.m_Activity, new XIDevice.AIDGetter() {
					@Override
					public void onGetAID(String _AID) {
						Log.i("Device aid", _AID);
						googleAid = _AID;
					}

					@Override
					public void onGetAIDFailed(final Exception _e) {
						Log.w(TAG, "onGetAIDFailed failed to get device aid: " + _e.toString());
					}
				});
            }
        });
    }

	private void showToast(String msg) {
	    Toast.makeText(LoaderActivity.m_Activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private void handleAdEvent(Message m)
	{
		// Builds the log and toast label from m.arg1 and the network in m.obj; with m.obj null,
		// the toast has no network prefix.
		String network = "[" + m.arg1 + " " + (m.obj != null ? m.obj:"") + "]";
		String networkPrefix = m.obj != null ? network + " " : "";
		String name = AdEvent.getEventName(m.what);
		String msg = "Ad " + (networkPrefix + name);

		Log.d(TAG, "handleMessage event [" + name + " (" + m.what + ")] " + network);

		if (showToasts) {
	    	showToast(msg);
		}

		// Code 2 is the config-loaded event; every other code carries the event kind in its last
		// digit, so 21 is an interstitial failure and 34 a MoreApps ad shown.
		if (m.what != 2)
		{
			// Codes ending in 5 or higher are ignored, except 45, which reports a completed
			// rewarded video.
			int rm = m.what % 10;

			if (rm == 0) {
				//loaded
				handleAdLoaded(m);
			}
			else if (rm == 1) {
				//failed
				handleAdFailed(m);
			}
			else if (rm == 2) {
				//clicked
				handleAdClicked(m);
			}
			else if (rm == 3) {
				//closed
				handleAdClosed(m);
			}
			else if (rm == 4) {
				//shown
				handleAdShown(m);
			}
			else if (m.what == 45) {
				//rewarded completed
				handleAdRewardedComplete(m);
			}
		}
		else //config
		{
			//config loaded
			handleAdConfigLoaded();
		}
	}

	/**
	 * Routes host suspend, resume and shutdown events; other event types are only logged.
	 */
	private void handleSuspendResumeEvent(SuspendResumeEvent event)
	{
		Log.i(TAG, "onSuspendResumeEvent [" + event.eventType + "]");

		if (event.eventType == SuspendResumeEvent.EventType.SUSPEND) {
			doSuspend();
		}
		else if (event.eventType == SuspendResumeEvent.EventType.RESUME) {
			doResume();
		}
		else if (event.eventType == SuspendResumeEvent.EventType.SHUTDOWN) {
			doShutdown();
		}
	}

    /**
     * Does the real setup and has to run on the UI thread, since it creates views and a Handler;
     * s3eAdOptInitQ posts it there. It returns 1 without changes when a container already exists,
     * which also covers two queued init calls.
     */
    public int s3eAdOptInitQImpl(final String _XimAdAppShortName,
					final String _XimAdAppVersion,
					final int _AdOrientation) {

    	int res = 0;

    	if (adContainer == null) {

        	getAID();

        	// The Handler binds to the looper of the thread running this method, so AdHandler's
        	// events, and the native callbacks they trigger, run on that thread.
        	adListener = new Handler() {
        		@Override
                public void handleMessage(Message m) {
                	handleAdEvent(m);
               	}
            };

            suspendResumeListener = new SuspendResumeListener() {
                public void onSuspendResumeEvent(SuspendResumeEvent event) {
                	handleSuspendResumeEvent(event);
                }
            };

            LoaderAPI.addSuspendResumeListener(suspendResumeListener);

            // Orientation values 0-4 count as portrait and 5-8 as landscape; isUpside is true for
            // 0-2 and 5-6. So 7 (landscape down) gives a bottom banner, and 0 (none) a top one.
            isPortrait = _AdOrientation <= S3E_ADOPT_ORIENTATION_PORTRAIT_DOWN_FULL;
            isUpside = _AdOrientation <= S3E_ADOPT_ORIENTATION_PORTRAIT_UP_FULL || (! isPortrait && _AdOrientation <= S3E_ADOPT_ORIENTATION_LANDSCAPE_UP_FULL); //check for none too

    		adContainer = new RelativeLayout(LoaderActivity.m_Activity);

    		adContainer.setVisibility(visibility);
    		adContainer.setBackgroundColor(bgColor);

    		// The default placement centers the banner horizontally at the top or bottom; the
    		// static alignment fields are set to match, so later setBannerPosition calls start
    		// from the same state.
    		LayoutParams bannerLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    		bannerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL); //only in HORIZONTAL

    		halign = S3E_ADOPT_ALIGN_CENTER;
    		X = Y = S3E_ADOPT_VALUE_NOT_SET;
    		scaleX = scaleY = 1.0f;

    		if (isUpside) {
    			bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); //only in TOP
    			valign = S3E_ADOPT_ALIGN_TOP;
    		}
    		else {
    			bannerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); //only in BOTTOM
    			valign = S3E_ADOPT_ALIGN_BOTTOM;
    		}

			LoaderActivity.m_Activity.m_TopLevel.addView(adContainer, bannerLayoutParams);

            // Passed before AdHandler.init, so ids set through the DISABLE_* properties before
            // initialization are in place when it starts.
            AdHandler.setBannerNetworks(bannerNetworks);
            AdHandler.setInterNetworks(interNetworks);

    		AdHandler.init(LoaderActivity.m_Activity, _XimAdAppShortName, PLATFORM, adContainer, adListener);

    		DisplayMetrics dm = LoaderActivity.m_Activity.getResources().getDisplayMetrics();

    		// AdHandler's banner size is treated as dip and converted to pixels: at density 2.0, a
    		// width of 320 becomes 640. These pixel sizes are the base for scale requests and the
    		// size getters.
    		adContainerWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerWidth(LoaderActivity.m_Activity), dm);
    		adContainerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerHeight(LoaderActivity.m_Activity), dm);

    		Log.i(TAG, "Successfully initialized AdOptimizer");
        }
    	else {
    		res = 1;
    	}

    	return res;
    }

    /**
     * Queues initialization and returns 0 at once; adContainer stays null until the posted task
     * runs. Returns 1 if already initialized.
     */
    public int s3eAdOptInitQ(final String _XimAdAppShortName,
					final String _XimAdAppVersion,
					final int _AdOrientation) {

    	int res;

    	if (adContainer == null) {

    		LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            	public void run() {
            		s3eAdOptInitQImpl(_XimAdAppShortName, _XimAdAppVersion, _AdOrientation);
            	}
    		});

    		res = 0;
    	}
    	else {
    		Log.w(TAG, "s3eAdOptInitQ: AdOptimizer is already initialized");
    		res = 1;
    	}

    	return res;
    }

    /**
     * Does nothing and reports 1.
     */
    public int s3eAdOptInitQU(final String _XimAdAppShortName,
					final String _XimAdAppVersion) {

    	int res = 1;

    	return res;
    }

    /**
     * Returns 0 when the property was applied and 1 otherwise. The switch handles properties that
     * work before init, and the block after it handles those needing the container. VISIBLE is
     * stored in the switch but reports success only once applied below.
     */
    public int s3eAdOptSetIntImpl(int prop, int val) {

    	int res = 1;

    	switch (prop)
    	{
    	// Only stored; the color reaches the container when s3eAdOptInitQImpl creates it.
    	case S3E_ADOPT_BGCOLOR:
   			bgColor = val;
   			res = 0;
   			break;

   		case S3E_ADOPT_TEXTCOLOR:
   			textColor = val;
   			AdHandler.setTextColor(textColor);
   			res = 0;
   			break;

    	case S3E_ADOPT_VISIBLE:
    		// 0 hides the banner but keeps its space, a positive value shows it, and a negative
    		// value removes it from layout.
    		visibility = val==0 ? View.INVISIBLE : val>0 ? View.VISIBLE : View.GONE;
   			break;

    	case S3E_ADOPT_PLATFORM:
    		// The platform goes to AdHandler.init, so it can only change before initialization;
    		// afterwards this returns 1.
    		if (adContainer == null) {
    			res = 0;

    			if (val == S3E_ADOPT_PLATFORM_ANDROID)
    				PLATFORM = PLATFORM_ANDROID;
    			else if (val == S3E_ADOPT_PLATFORM_AMAZON)
    				PLATFORM = PLATFORM_AMAZON;
    			else
    				res = 1;
    		}
    		break;

    	// Each call adds one network id to the set; repeating an id has no extra effect.
    	case S3E_ADOPT_DISABLE_BANNER:
    		if (bannerNetworks == null)
    			bannerNetworks = new SparseBooleanArray();
    		bannerNetworks.put(val, true);
    		break;

    	// This property fills interNetworks, which AdHandler.setInterNetworks receives during
    	// init.
    	case S3E_ADOPT_DISABLE_NETWORK:
    		if (interNetworks == null)
    			interNetworks = new SparseBooleanArray();
    		interNetworks.put(val, true);
    		break;

    	case S3E_ADOPT_SHOW_LOG:
    		XILog.enableLog(val!=0);
    		// Any nonzero value turns library logging on; a negative value also shows each ad
    		// event as a toast.
    		showToasts = val < 0;
    		break;

       	case S3E_ADOPT_SHOW_SDK_LOG:
    		XILog.enableSdkLog(val!=0);
    		break;

    	// Unhandled properties are warned about only before init, since the block below handles
    	// the rest.
    	default:
        	if (adContainer == null) {
        		Log.w(TAG, "s3eAdOptSetInt: AdOptimizer is NOT initialized");
        	}
    	}

    	if (adContainer != null) {

    		if (prop == S3E_ADOPT_VISIBLE) {
    			adContainer.setVisibility(visibility);
    			res = 0;
    		}
    		else if (prop == S3E_ADOPT_WIDTH || prop == S3E_ADOPT_HEIGHT) {

    			//scale it
        		float scale = 1.0f;
        		// -1 restores full size. Otherwise the requested pixel size over the original
        		// gives the scale: width 480 on a 640 px banner gives 0.75, while 150 gives about
        		// 0.23, is refused and leaves res at 1. A zero original size yields an infinite or
        		// NaN quotient, which the range check also refuses.
        		if (val != S3E_ADOPT_VALUE_NOT_SET) {

        			float v = (float)val;
        			scale = prop == S3E_ADOPT_WIDTH ? v / (float)adContainerWidth : v / (float)adContainerHeight;
        		}

        		// Both axes take the same scale, so the banner keeps its aspect ratio.
        		if (scale >= S3E_ADOPT_MIN_SCALE && scale <= 1.0f) {
        			scaleX = scaleY = scale;
            		setBannerPosition();
            		res = 0;
        		}
    		}
    		else if (prop == S3E_ADOPT_X) {
    			// Setting X drops horizontal alignment so the margin takes effect; Y below does
    			// the same vertically.
    			halign = S3E_ADOPT_ALIGN_NONE;
    			X = val;
            	setBannerPosition();
    			res = 0;
    		}
    		else if (prop == S3E_ADOPT_Y) {
    			valign = S3E_ADOPT_ALIGN_NONE;
    			Y = val;
            	setBannerPosition();
    			res = 0;
    		}
    		else if (prop == S3E_ADOPT_HALIGN) {

        		// Accepts NONE, LEFT, RIGHT and CENTER (0 to 3) and clears X so the alignment is
        		// used.
        		if (val >= S3E_ADOPT_ALIGN_NONE && val <= S3E_ADOPT_ALIGN_CENTER) {
        			X = S3E_ADOPT_VALUE_NOT_SET;
        			halign = val;
            		setBannerPosition();
            		res = 0;
        		}
    		}
    		else if (prop == S3E_ADOPT_VALIGN) {

        		// Accepts NONE, or CENTER, TOP and BOTTOM (3 to 5); with NONE and Y cleared, no
        		// vertical rule is added.
        		if ((val >= S3E_ADOPT_ALIGN_CENTER && val <= S3E_ADOPT_ALIGN_BOTTOM) || val == S3E_ADOPT_ALIGN_NONE) {
        			Y = S3E_ADOPT_VALUE_NOT_SET;
        			valign = val;
            		setBannerPosition();
            		res = 0;
        		}
    		}
    		else if (prop == S3E_ADOPT_RESET) {
    			// A nonzero value restores the init defaults: centered, top or bottom per
    			// isUpside, full size and visible. Zero changes nothing but still returns 0.
    			if (val != 0) {
    				halign = S3E_ADOPT_ALIGN_CENTER;
    				if (isUpside)
    					valign = S3E_ADOPT_ALIGN_TOP;
    				else
    					valign = S3E_ADOPT_ALIGN_BOTTOM;

    				X = Y = S3E_ADOPT_VALUE_NOT_SET;
        			scaleX = scaleY = 1.0f;

        			visibility = View.VISIBLE;
        			adContainer.setVisibility(visibility);

        			setBannerPosition();
    			}

    			res = 0;
    		}
    	}

    	return res;
    }

    /**
     * Queues the change on the UI thread and always returns 0; the result of s3eAdOptSetIntImpl is
     * discarded.
     */
    public int s3eAdOptSetInt(final int prop, final int val) {

    	LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
        	public void run() {
        		s3eAdOptSetIntImpl(prop, val);
        	}
		});

    	return 0;
    }

    /**
     * Returns -1 for unknown properties and for container properties before init; -1 is also the
     * unset X/Y value and the GONE visibility value.
     */
    public int s3eAdOptGetInt(int prop) {

    	int res = -1;

    	switch (prop)
    	{
    	case S3E_ADOPT_BGCOLOR:
    		res = bgColor;
   			break;

    	case S3E_ADOPT_TEXTCOLOR:
    		res = textColor;
   			break;

    	// Original sizes are computed on demand, so they can be read before initialization.
    	case S3E_ADOPT_ORIG_WIDTH:
    		if (adContainerWidth == 0) {
    			DisplayMetrics dm = LoaderActivity.m_Activity.getResources().getDisplayMetrics();
    			adContainerWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerWidth(LoaderActivity.m_Activity), dm);
    		}
    		res = adContainerWidth;
    		break;

    	case S3E_ADOPT_ORIG_HEIGHT:
    		if (adContainerHeight == 0) {
    			DisplayMetrics dm = LoaderActivity.m_Activity.getResources().getDisplayMetrics();
    			adContainerHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdHandler.getBannerHeight(LoaderActivity.m_Activity), dm);
    		}
    		res = adContainerHeight;
    		break;

    	default:
	    	if (adContainer != null) {

	    		if (prop == S3E_ADOPT_VISIBLE) {
	    			res = visibility==View.VISIBLE ? 1 : visibility==View.INVISIBLE ? 0 : -1;
	    		}
	    		else if (prop == S3E_ADOPT_WIDTH) {
	    			res = (int)((float)adContainerWidth * scaleX);
	    		}
	    		else if (prop == S3E_ADOPT_HEIGHT) {
	    			// scaleX serves height too, because every setter assigns both scales together;
	    			// a 100 px height at 0.75 reports 75.
	    			res = (int)((float)adContainerHeight * scaleX);
	    		}
	    		else if (prop == S3E_ADOPT_X) {
	    			res = X;
	    		}
	    		else if (prop == S3E_ADOPT_Y) {
	    			res = Y;
	    		}
	    		else if (prop == S3E_ADOPT_HALIGN) {
	    			res = halign;
	    		}
	    		else if (prop == S3E_ADOPT_VALIGN) {
	    			res = valign;
	    		}
	    	}
    	}

    	return res;
    }

    public int s3eAdOptSetFloat(int prop, float val) {

    	int res = 1;

		// Once initialized, returns 0 for any value of this property, but an out-of-range value
		// leaves the scale unchanged and posts nothing.
		if (checkInit("s3eAdOptSetFloat") && prop == S3E_ADOPT_SCALE) {
			if (val >= S3E_ADOPT_MIN_SCALE && val <= 1.0f) {
	        	scaleX = scaleY = val;
	        	// Native code calls from its own thread; the layout is changed on the UI thread.
	    		LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
	    			public void run() {
	    				setBannerPosition();
	    			}
	    		});
			}
        	res = 0;
		}

		return res;
    }

    public float s3eAdOptGetFloat(int prop) {

    	// -1 when not initialized or for any property other than S3E_ADOPT_SCALE.
    	return checkInit("s3eAdOptGetFloat") && prop == S3E_ADOPT_SCALE ? scaleX : -1.0f;
    }

    public int s3eAdOptSetString(int prop, String val) {

    	// String properties can't be set; always 1.
    	return 1;
    }

    public String s3eAdOptGetString(int prop) {

    	// Null for other properties and until getAID's lookup has finished.
    	return prop == S3E_ADOPT_DEVICEID ? googleAid : null;
    }

    /**
     * Starts the asynchronous teardown; returns 0 once it is queued, or 1 if not initialized.
     */
    public int s3eAdOptRemove() {

    	int res = 1;

		if (checkInit("s3eAdOptRemove")) {
	        shutdown();
	    	res = 0;
		}

		return res;
    }

    /**
     * A null method name suppresses the warning.
     */
    private boolean checkInit(String method) {

    	boolean isInit_ad = adContainer != null;
    	if (!isInit_ad) {
    		if (method != null)
    			Log.w(TAG, method + ": AdOptimizer is NOT initialized");
    	}

    	return isInit_ad;
    }

    private boolean checkFsAdType(int adtype, String method) {

    	// Banner (0) is excluded; only types 1 to 4 pass to the full-screen load and show calls.
    	boolean valid = adtype >= S3E_ADOPT_AD_INTERSTITIAL && adtype <= S3E_ADOPT_AD_OFFERWALL;
    	if (!valid) {
    		if (method != null)
    			Log.w(TAG, method + ": Invalid Full Screen Ad Type [" + adtype + "]");
    	}

    	return valid;
    }

    /**
     * Callers validate fsAdType first, because it indexes fsAdNames inside the posted task.
     */
    private void loadFullScreenAd(final int fsAdType)
    {
		LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
			public void run() {

				Log.i(TAG, "loadFullScreenAd: Loading " + fsAdNames[fsAdType]);

				if (fsAdType == S3E_ADOPT_AD_INTERSTITIAL) {
					AdHandler.loadInterstitialAd(LoaderActivity.m_Activity);
				}
				else if (fsAdType == S3E_ADOPT_AD_MOREAPPS) {
					AdHandler.loadCustomAd(LoaderActivity.m_Activity, 217); //MoreApps ad is managed by Custom Ad
				}
				else if (fsAdType == S3E_ADOPT_AD_REWARDEDVIDEO) {
					AdHandler.loadRewardedVideoAd(LoaderActivity.m_Activity);
				}
				else if (fsAdType == S3E_ADOPT_AD_OFFERWALL) {
					AdHandler.loadCustomAd(LoaderActivity.m_Activity, 504); //OfferWall ad is managed by Custom Ad
				}
			}
		});
    }

    /**
     * Calls the AdHandler show method for the type on the UI thread; the outcome arrives later as
     * handler messages, such as shown or closed.
     */
    private void showFullscreenAd(final int fsAdType)
    {
    	Log.i(TAG, "Displaying " + fsAdNames[fsAdType]);
        LoaderActivity.m_Activity.runOnUiThread(new Runnable() {
            public void run() {
				if (fsAdType == S3E_ADOPT_AD_INTERSTITIAL) {
					AdHandler.showInterstitialAd(LoaderActivity.m_Activity);
				}
				else if (fsAdType == S3E_ADOPT_AD_MOREAPPS) {
					AdHandler.showCustomAd(LoaderActivity.m_Activity, 217); //MoreApps ad is managed by Custom Ad
				}
				else if (fsAdType == S3E_ADOPT_AD_REWARDEDVIDEO) {
					AdHandler.showRewardedVideoAd(LoaderActivity.m_Activity);
				}
				else if (fsAdType == S3E_ADOPT_AD_OFFERWALL) {
					AdHandler.showCustomAd(LoaderActivity.m_Activity, 504); //OfferWall ad is managed by Custom Ad
				}
            }
        });
    }

    /**
     * Asks AdHandler on the caller's thread; banner and any type outside 1 to 4 give false.
     */
    private boolean isFullScreenAdLoaded(int fsAdType)
    {
		if (fsAdType == S3E_ADOPT_AD_INTERSTITIAL) {
			return AdHandler.isInterstitialAdLoaded();
		}
		else if (fsAdType == S3E_ADOPT_AD_MOREAPPS) {
			return AdHandler.isCustomAdLoaded(217); //MoreApps ad is managed by Custom Ad
		}
		else if (fsAdType == S3E_ADOPT_AD_REWARDEDVIDEO) {
			return AdHandler.isRewardedVideoAdLoaded();
		}
		else if (fsAdType == S3E_ADOPT_AD_OFFERWALL) {
			return AdHandler.isCustomAdLoaded(504); //OfferWall ad is managed by Custom Ad
		}

		return false;
    }

    /**
     * Returns 0 once the load is queued; whether it succeeded arrives later as a loaded or failed
     * event.
     */
    public int s3eAdOptLoadFullScreenAd(int fsAdType, int immediate) {

    	int res = 1;

    	if (checkInit("s3eAdOptLoadFullScreenAd") && checkFsAdType(fsAdType, "s3eAdOptLoadFullScreenAd")) {
    		loadFullScreenAd(fsAdType);
    		res = 0;
    	}

    	return res;
    }

    public int s3eAdOptShowFullScreenAd(int fsAdType) {

    	int res = 1;

    	if (checkInit("s3eAdOptShowFullScreenAd") && checkFsAdType(fsAdType, "s3eAdOptShowFullScreenAd")) {
    		showFullscreenAd(fsAdType);
    		res = 0;
    	}

    	return res;
    }

    /**
     * Implemented in native code; the handle* methods call them with the network name from the
     * message and the type from getFsAdType.
     */
    private static native void native_AdLoadedCallback(String network, int fsAdType);
    private static native void native_AdFailedCallback(String network, int fsAdType);
    private static native void native_AdClickedCallback(String network, int fsAdType);
    private static native void native_AdClosedCallback(String network, int fsAdType);
    private static native void native_AdShownCallback(String network, int fsAdType);
    private static native void native_AdConfigLoadedCallback();
    private static native void native_AdRewardedCompleteCallback(String network, int fsAdType);
}
