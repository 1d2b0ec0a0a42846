package com.nordenor.android.sdk.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordenor.android.sdk.location.LocationWatcher;
import com.nordenor.android.sdk.statistics.StatisticEvent;
import com.nordenor.android.sdk.statistics.StatisticWorker;
import com.nordenor.android.sdk.network.NetworkError;
import com.nordenor.android.sdk.network.toolbox.image.ImageContainer;
import com.nordenor.android.sdk.network.toolbox.image.ImageResponseListener;
import com.nordenor.android.sdk.managers.ConfigParser;
import com.nordenor.android.sdk.managers.ExcludedBannersManager;
import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;
import com.nordenor.android.sdk.synchronization.SynchronizationHelper;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.type.SynchronizationType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.util.Util;
import com.nordenor.android.sdk.view.UserAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class AdClientNativeAd {

	// Key-value pairs keys
    /** The text of the title headline value. */
    @SuppressWarnings("unused")
	public static final String TITLE_TEXT_ASSET = "title_asset";

    /** Subtitle value. */
    @SuppressWarnings("unused")
	public static final String SUBTITLE_TEXT_ASSET = "subtitle_asset";

    /** The text of description value. */
    @SuppressWarnings("unused")
	public static final String DESCRIPTION_TEXT_ASSET = "description_asset";

    /** The text of the call-to-action value. */
    public static final String CALL_TO_ACTION_TEXT_ASSET = "cta_asset";

    /** The text of the rating value. */
    @SuppressWarnings("unused")
	public static final String RATING_ASSET = "rating_asset";

    /** The text of the advertiser value, like the company name responsible for creating the ad. */
    @SuppressWarnings("unused")
	public static final String ADVERTISER_TEXT_ASSET = "advertiser_asset";

    // Image
    /** Image key for app icon. */
    public static final String ICON_IMAGE_ASSET = "icon_img";
    /** Image key for main application image. */
    public static final String MAIN_IMAGE_ASSET = "main_img";
    /** Image key for ad choices icon. */
    @SuppressWarnings("unused")
	public static final String PRIVACY_ICON_IMAGE_ASSET = "privacy_icon_img_asset";
    /**
     * Each asset must be bound by the renderer's layout before a request is sent; see
     * hasMandatoryAssets.
     */
    private static final String[] mandatoryAssets = new String[] { PRIVACY_ICON_IMAGE_ASSET, TITLE_TEXT_ASSET, CALL_TO_ACTION_TEXT_ASSET };

    private RefreshHandler refreshHandler;

    private Context context;
	private ConfigParser paramParser;

	/** Holds text values here. */
	private Map<String, String> textAssets;
	/** Holds image values here. */
	private Map<String, ImageAsset> imageAssets;
	
	/** Click URL of the ad. */
	private String clickUrl;
	
	private AdClientNativeAdViewRenderer renderer;
	private boolean adLoaded;
	private AdClientNativeAdRenderer nativeAdWrapper;
	
    private StringBuilder requestUrl;
    private StatisticWorker statisticWorker;
    private LocationWatcher locationWatcher;
    private ExcludedBannersManager bannerExclusionManager = new ExcludedBannersManager();

    private UserAgent userAgent;
    private String responseType;
    private String version;
    private String errorMessage;
    private int bannerId;
    private int placementId;
    private String requestId;
    private JSONObject responseJson;
    private ImpressionsTrackingBean impressionsTrackingBean = new ImpressionsTrackingBean();

    private long timestamp;
    
    /**
     * Capped at 100 entries by addErrorLog and addEventLog, oldest first out. It is cleared after
     * each listener callback runs, so it holds only entries since the last delivery.
     */
    private final Queue<String> logMessages = new ConcurrentLinkedQueue<String>();

    private ClientNativeAdListener listener;
	private final Object receivedLock = new Object();
	private final Object renderLock = new Object();
	private AdNetwork supportAdNetwork;
	boolean clickSent;
	boolean adReceivedSent;
	private boolean rendering = false;

    /**
     * Constructor
     * @param context the reference to Context object
     */
    public AdClientNativeAd(Context context) {
        this.context = context;
        this.statisticWorker = new StatisticWorker();
    	this.userAgent = new UserAgent(context);
    	// The creation millisecond is the sole identity for equals and hashCode, so two ads
    	// created in the same millisecond compare equal.
    	this.timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
   		return timestamp;
   	}

   	/**
   	 * Equality ignores content: only creation timestamps are compared.
   	 */
   	@Override
       public boolean equals(Object o) {
   		if (o instanceof AdClientNativeAd) {
   			AdClientNativeAd c = (AdClientNativeAd)o;
   			return timestamp == c.timestamp;
   		}
   		return false;
   	}

   	@Override
   	public int hashCode() {
   		return Long.valueOf(timestamp).hashCode();
   	}

    /**
     * Sets additional configuration params to Object
     * @param params additional Map object with custom params
     */
    public void setConfiguration(HashMap<ParamsType, Object> params) {

    	// If ConfigParser is unavailable, paramParser stays null and loadAd builds a default one.
    	if (ConfigParser.isAvailable(context)) {
    		paramParser = new ConfigParser(context, Util.ADS_API_NATIVE).withConfiguration(params);
    		applyConfiguration();
    	} else {
    		AdClientLog.e("AdClientSDK", "Error in configuration.", null);
    	}
    }

    /**
     * Once the parameters of paramParser are initialized, this
     * method is called to make its application.
     *
     * @return boolean indicating whether the configuration was applied
     */
    private boolean applyConfiguration() {
    	Map<ParamsType, Object> data = paramParser.getParams();
    	boolean result = true;

    	if (data == null) {
    	    AdClientLog.e("AdClientSDK", "No configuration found", null);
    		result = false;

    	} else {
    		int bgColor = 0;
    		Object color = data.get(ParamsType.VIEW_BACKGROUND);

    		if (color instanceof Integer) {
    			bgColor = (Integer)color;
    		}
            AdClientLog.d("AdClientSDK", "Setting view background to " + bgColor, null);
    	}

    	return result;
    }

    /**
     * Returns the current application context
     * @return Context object
     */
    public Context getContext() {
        return context;
    }

    public StatisticWorker getStatisticWorker() {
        return statisticWorker;
    }

    /**
     * Returns the parameter configuration of the instance
     * @return ConfigParser object
     */
    public ConfigParser getParamParser() {
        return paramParser;
    }

    // Click URL
    /**
     * Returns the click URL of the ad
     * @return String value of clickUrl parameter
     */
    public String getClickUrl() {
    	return clickUrl;
    }

    /**
     * Sets the click URL of the ad
     * @param value String value of clickURL parameter
     */
    public void setClickUrl(String value) {
		this.clickUrl = value;
    }

    // Text/image assets

    /** Adds value into text assets map. */
    public void addTextAsset(String key, String value) {
		// textAssets and imageAssets are assigned only in parseResponse, so these accessors need a
		// parsed response first. Null keys or values are dropped silently.
		if ((key != null) && (value != null)) {
			textAssets.put(key, value);
		}
	}
    
    /** Adds value into image assets map. */
    public void addImageAsset(String key, ImageAsset value) {
		if ((key != null) && (value != null)) {
			imageAssets.put(key, value);
		}
	}
    
    /** Gets values from text assets map. */
    public String getTextAsset(String key) {
		return textAssets.get(key);
	}
    
    /** Gets values from image assets map. */
    public ImageAsset getImageAsset(String key) {
		return imageAssets.get(key);
	}

    // Listeners

    public ClientNativeAdListener getClientNativeAdListener() {
		return listener;
	}

	public void setClientNativeAdListener(ClientNativeAdListener listener) {
		this.listener = listener;
	}

	public boolean isAdLoaded() {
		return adLoaded;
	}

	public void setAdLoaded(boolean adLoaded) {
		this.adLoaded = adLoaded;
	}

	/**
     * Invokes execution of the current rendering configuration in order
     * to start calls to the server AdClient.
     */
    void loadAd() {
    	adLoaded = false;

    	// Needs a renderer, which hasMandatoryAssets dereferences. If a layout asset is missing,
    	// no request is made and the listener gets onFailedToReceiveAd.
    	if (hasMandatoryAssets()) {
	        // fill paramParser and other parameters
	        if (paramParser == null) {
	            AdClientLog.d("AdClientSDK", "Initializing parameters", null);
	            paramParser = new ConfigParser(null, context, Util.ADS_API_NATIVE);
	            // With no params, the load stops here and no callback of any kind is sent.
	            if(!applyConfiguration()){
	            	return;
	            }
	        }

	    	// Set account id and force banner id:
    		statisticWorker.setKey((String)getParamParser().getParams().get(ParamsType.KEY));
    		statisticWorker.setForceBannerId((String)getParamParser().getParams().get(ParamsType.ADSERVING_FORCE_BANNER_ID));

	        if (locationWatcher == null) {
	            AdClientLog.d("AdClientSDK", "Initializing location watcher", null);
	            locationWatcher = new LocationWatcher(context);
	            locationWatcher.start();
	        }

	        // create request Url
	        requestUrl = new StringBuilder(Util.getBaseUrl(getParamParser().getParams().
	                get(ParamsType.AD_SERVER_URL),
	                Util.ADS_API_NATIVE,
	                true))
	                .append(paramParser.buildParams(null, null));
	        // The network request runs on a new thread; listener callbacks reach the UI through
	        // postRunnable.
	        new Thread(new NativeAdLoadTask(this)).start();
    	} else {
    		adFailedToReceiveCallback(Log.ERROR,
					"Please check your native ad layout. Native ad format must contain at least: title, icon, CTA (call to action button) and privacy information icon",
					null, true);
    	}
    }

    /**
     * True only when the renderer binds all three mandatory assets plus at least one of the icon
     * or main image.
     */
    private boolean hasMandatoryAssets() {
    	boolean result = false;
    	for (String nativeAsset : mandatoryAssets) {
			if (!renderer.hasAsset(nativeAsset)) {
				return result;
			}
		}

    	// Check icon and main image present. One of them must be present.
    	if ((renderer.hasAsset(ICON_IMAGE_ASSET)) || (renderer.hasAsset(MAIN_IMAGE_ASSET))) {
    		result = true;
    	}

    	return result;
    }

    public AdClientNativeAdRenderer getNativeAdWrapper() {
		return nativeAdWrapper;
	}

	void setNativeAdWrapper(AdClientNativeAdRenderer nativeAdWrapper) {
		this.nativeAdWrapper = nativeAdWrapper;
	}

	/** Clears any click listener set on the view. */
    void clearClickListener(View view) {
        view.setOnClickListener(null);
    }

    /**
     * Restarts the watcher only if it was stopped. Errors are logged, not thrown.
     */
    public void resume() {
        AdClientLog.d("AdClientSDK", "Pausing native ad...", null);
        try {
            if (locationWatcher != null && !locationWatcher.isStarted()) {
                locationWatcher.start();
            }
        } catch (Exception e) {
            AdClientLog.d("AdClientSDK", "Error while resuming native ad.", e);
        }
    }

    public void pause() {
        AdClientLog.d("AdClientSDK", "Pausing native ad...", null);
        try {
            if (locationWatcher != null) {
                locationWatcher.stop();
            }
        } catch (Exception e) {
            AdClientLog.d("AdClientSDK", "Error while pausing native ad.", e);
        }
    }

    /**
     * Cancels pending refresh loads. A later rushForNextAd creates a new handler. The wrapper is
     * destroyed only when a support network is set.
     */
    public void destroy() {
        if (refreshHandler != null) {
            refreshHandler.clearPendingMessages();
            refreshHandler = null;
        }

        if (locationWatcher != null) {
            locationWatcher.stop();
        }

        if ((supportAdNetwork != null) && (nativeAdWrapper != null)) {
        	nativeAdWrapper.destroy();
        	nativeAdWrapper = null;
        	supportAdNetwork = null;
        }
    }

    // Rendering

    public AdClientNativeAdViewRenderer getRenderer() {
		return renderer;
	}

	void setRenderer(AdClientNativeAdViewRenderer renderer) {
		this.renderer = renderer;
	}

	public View getView() {
		return getView(null);
	}
	
	public View getView(ViewGroup parent) {
		// Make view using binder options.
		AdClientNativeAdView adClientNativeAdView = createAdView(parent);
		// Clear any click listener.
		clearClickListener(adClientNativeAdView);
		return adClientNativeAdView;
	}

	/**
	 * Creates an {@link AdClientNativeAdView} from the binder set for this {@link AdClientNativeAd}.
	 *
	 * @return An {@link AdClientNativeAdView} for for this ad.
	 */
	AdClientNativeAdView createAdView(ViewGroup parent) {
		if (renderer == null) {
			throw new NullPointerException("No renderer available. Please set up binder to native ad object");
		}
		// Make view.
		AdClientNativeAdView view = renderer.createAdView(context, parent);
		view.setNativeAd(this);
		return view;
	}

	void setClickSent(boolean value) {
		clickSent = value;
	}

	boolean isClickSent() {
		return clickSent;
	}

    /**
     * Renders the provided {@link AdClientNativeAdView}.
     *
     * @param view Native ad view for ad.
     */
    void renderView(final AdClientNativeAdView view) {
        // Callers on other threads wait on the lock. A nested call on the same thread during
        // bindAdView gets past the lock, because Java monitors are reentrant, so the flag makes it
        // return without rendering twice.
        synchronized (renderLock) {
        	if (rendering) {
        		return;
        	}
        	rendering = true;
        	renderer.bindAdView(view, this);
        	// Support network path: the wrapper renders into the view, and our privacy icon is
        	// added only if the wrapper has none. Otherwise this class handles clicks itself.
        	if ((supportAdNetwork != null) && (nativeAdWrapper != null)) {
        		nativeAdWrapper.renderViewSupport(view);
        		if (!nativeAdWrapper.isHasPrivacyIcon()) {
        			setupPrivacyIcon(view);
        		}
        	} else {
        		view.setSupportView(null);
        		// Click on view to open.
        		renderer.setOnClickListener(view, new View.OnClickListener() {
        			@Override
        			public void onClick(View view) {
        				// The click is reported only when an activity actually opened the URL.
        				if (openClickUrl(clickUrl)) {
        					adClickedCallback();
        				} else {
                            AdClientLog.d("AdClientSDK", "Cannot open resource: " + clickUrl, null);
        				}
        			}
        		});
        		setupPrivacyIcon(view);
        	}
        	view.onRenderComplete();
        	rendering = false;
        }
    }

    void sendImpressions(AdClientNativeAdView view) {
        // Shares receivedLock with adReceivedCallback, so the check of the wrapper's impression
        // state and the once-only received callback cannot interleave.
        synchronized (receivedLock) {
        	if ((supportAdNetwork != null) && (nativeAdWrapper != null)) {
    			if (nativeAdWrapper.isImpressionsSent()) {
    				adReceivedCallback();
    			} else {
    				nativeAdWrapper.sendImpressions(view);
    			}
        	} else {
                // send notification about received AdClient native ad.
                adReceivedCallback();
        	}
        }
    }

    private void setupPrivacyIcon(AdClientNativeAdView view) {
		ImageView imageView = (ImageView) renderer.getViewByKey(view, PRIVACY_ICON_IMAGE_ASSET);
		if (imageView != null) {
			renderer.loadImage(imageView, "privacy_information_icon.png", true);
			imageView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View view) {
    				if (openClickUrl("https://apps.sdkvendor.example/user-policy")) {
    					// Nothing to do here.
    				} else {
                        AdClientLog.d("AdClientSDK", "Cannot open resource: " + clickUrl, null);
    				}
    			}
    		});
		}
    }

	/**
	 * Opens the landing page or app store resource or an intent referenced by the specified URL.
	 *
	 * @param url the landing page or app store resource URL
	 */
	private boolean openClickUrl(String url) {
		boolean result = true;
		String cleanClickUrl = Util.emptyToNull(url);
		if (cleanClickUrl == null) {
			return false;
		}
		String decodedClickUrl = url;
		try {
			decodedClickUrl = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException ex) {
            AdClientLog.d("AdClientSDK", ex.getMessage(), ex);

		}

		// If url is a Play Store URL and the device handles market URLs, send user there directly.
		if ((decodedClickUrl.startsWith("https://play.google.com/store/apps/") || decodedClickUrl.startsWith("https://play.google.com/store/apps/")) &&
				openPlayStoreIntent(url.replaceFirst("https://play.google.com/store/apps/", "market://"))) {
			// Nothing to do here.
		} else if (isHttpUrl(decodedClickUrl) && Util.openBrowsableIfPossible(context, decodedClickUrl)) {
			// Nothing to do here.
		} else {
			// Also reached for any scheme other than http or https, and when no activity can
			// handle the URL.
			result = false;
		}
		return result;
	}

	/**
	 * Starts an activity only if one resolves the intent; any exception is logged and yields
	 * false.
	 */
	private boolean openPlayStoreIntent(String marketUrl) {
		boolean result = false;
		try {
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(marketUrl));
		    if (Util.isActivityAvailableForIntent(context, i)) {
		    	context.startActivity(i);
			    result = true;
		    }
		} catch (Exception e) {
			AdClientLog.e("AdClientSDK", e.getMessage(), e);
		}
		return result;
	}

	/** Returns {@code true} if the specified string has a scheme of http: or https: (case-insensitive). */
	private static boolean isHttpUrl(String url) {
	    return hasPrefixIgnoreCase(url, "http://") || hasPrefixIgnoreCase(url, "https://");
	}

	private static boolean hasPrefixIgnoreCase(String string, String prefix) {
		return (string.regionMatches(true, 0, prefix, 0, prefix.length()));
	}

	// END of: Rendering

	/**
	 * Displays an image.
	 *
	 * @param uri The image URI in native ad object.
	 */
	public static void displayImage(final ImageView imageView, final String uri,
			final ClientNativeAdImageListener clientNativeAdImageListener) {
		// The loader is given the view's current size, which is 0x0 before layout.
		if (imageView != null) {
			Context context = imageView.getContext();
			VolleyNetworkUtils.getImageLoader(context).loadImage(uri, new ImageResponseListener() {
				@Override
				public void onImageLoaded(ImageContainer imageContainer, boolean isImmediate) {
					// A null bitmap reports neither success nor failure for that call.
					if (imageContainer.getBitmap() != null) {
						imageView.setImageBitmap(imageContainer.getBitmap());
						if (clientNativeAdImageListener != null) {
							clientNativeAdImageListener.onShowImageSuccess(imageView, uri);
						}
					}
				}

				@Override
				public void onImageFailed(NetworkError volleyError) {
					// Clears any earlier image before reporting the failure.
					imageView.setImageDrawable(null);
					if (clientNativeAdImageListener != null) {
						clientNativeAdImageListener.onShowImageFailed(imageView, uri,
								new ImageDisplayError(ImageDisplayError.ErrorType.NETWORK));
					}
				}
			}, imageView.getWidth(), imageView.getHeight());
		} else {
			// With no view, the failure is reported only if a listener was given.
			if (clientNativeAdImageListener != null) {
				clientNativeAdImageListener.onShowImageFailed(null, uri,
						new ImageDisplayError(ImageDisplayError.ErrorType.VIEW_IS_NULL));
			}
		}
	}

    /**
     * Builds the request URL by adding user's location and excluded
     * banners to the main requestUrl created when first calling
     * the loadAd() method.
     *
     * @return requestURL the built request URL
     */
    String buildRequestUrl() {
        // Needs loadAd to have run first, since requestUrl and locationWatcher are set there.
        return getRequestUrlBuilder() +
                getLocationWatcher().getLocationParams() +
                getBannerExclusionManager().buildExclusionParams(getParamsString());
    }

    private String getParamsString() {
        return getParamParser().encodeParams();
    }

    private StringBuilder getRequestUrlBuilder() {
        return requestUrl;
    }

    public UserAgent getUserAgent() {
        return userAgent;
    }

    private LocationWatcher getLocationWatcher() {
        return locationWatcher;
    }

    private ExcludedBannersManager getBannerExclusionManager() {
        return bannerExclusionManager;
    }

    /**
     * Excludes current banner.
     */
    public void excludeCurrentBanner() {
        // Exclusions are keyed by the encoded params, so they apply only to requests with the same
        // params.
        bannerExclusionManager.addExcludedBanner(getParamsString(), Long.valueOf(getBannerId()));
    }

    /**
     * Replaces every response field, including both asset maps, with the parser's values.
     */
    void parseResponse(JSONObject json) {
    	NativeAdResponseParser nativeAdResponseParser = new NativeAdResponseParser(json);
    	responseType = nativeAdResponseParser.getResponseType();
    	version = nativeAdResponseParser.getVersion();
    	errorMessage = nativeAdResponseParser.getErrorMessage();
    	bannerId = nativeAdResponseParser.getBannerId();
    	placementId = nativeAdResponseParser.getPlacementId();
    	requestId = nativeAdResponseParser.getRequestId();
    	responseJson = nativeAdResponseParser.getResponseJson();
    	clickUrl = nativeAdResponseParser.getClickUrl();
    	textAssets = nativeAdResponseParser.getTextAssets();
    	imageAssets = nativeAdResponseParser.getImageAssets();
    	impressionsTrackingBean = nativeAdResponseParser.getImpressionsTrackingBean();
    }

    public String getResponseType() {
    	return responseType;
    }

    public String getVersion() {
    	return version;
    }

    public String getErrorMessage() {
    	return errorMessage;
    }

    public int getBannerId() {
    	return bannerId;
    }

    public int getPlacementId() {
    	return placementId;
    }

    String getRequestId() {
    	return requestId;
    }

    JSONObject getResponseJson() {
		return responseJson;
	}

    public ImpressionsTrackingBean getImpressionsTrackingBean() {
		return impressionsTrackingBean;
	}

    public boolean isUseAppNetworkSupport() {
		return (supportAdNetwork != null);
	}

	void setSupportAdNetwork(AdNetwork adNetwork) {
		supportAdNetwork = adNetwork;
	}

	/** The AD_NETWORK of an "appNetwork" response, or null. */
	String getAdNetworkName() {
		return responseJson.optString("AD_NETWORK", null);
	}

	/**
     * Schedule load of next banner.
     */
    public void rushForNextAd() {
    	// The handler binds to the looper of the thread that first creates it, so the first call
    	// needs a looper thread. A pending load is replaced, not queued twice.
    	getRefreshHandler().scheduleLoad();
    }

    private RefreshHandler getRefreshHandler() {
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
        }
        return refreshHandler;
    }

    /**
     * Posts Runnable to main thread looper.
     * @param runnable The runnable.
     */
    public void postRunnable(Runnable runnable) {
        // On the main thread the runnable runs inline, before this method returns. Off it, the
        // context must be an Activity or the cast throws ClassCastException.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
        	Activity activity = (Activity) getContext();
        	activity.runOnUiThread(runnable);
        }
    }

	/**
	 * Runs at most once per instance. Nothing in this class resets adReceivedSent, so later loads
	 * on the same object send no further impression or onReceivedAd.
	 */
	public void adReceivedCallback() {
        synchronized (receivedLock) {
        	
        	if (adReceivedSent) {
        		return;
        	}
        	adReceivedSent = true;
        	
            AdClientLog.d("AdClientSDK", " --> Impressions sending for Native Ad [banner_id=" + getBannerId() + ", timestamp=" + timestamp + "]", null);

            // Send impression.
            SynchronizationHelper.sendImpression(this);

            // Send statistic.
            statisticWorker.sendEvent(getContext(), StatisticEvent.STATISTIC_EVENT_AD_RECEIVED, null);

            // Set the flag.
    		setAdLoaded(true);

    		addEventLog("adReceived");

    		// Send event to UI thread.
    		Runnable r = new Runnable() {
    			@Override
    			public void run() {
    		        if (listener != null) {
    		        	listener.onReceivedAd(AdClientNativeAd.this);
    		        }
    				logMessages.clear();
    			}
    		};
    		postRunnable(r);
    	}
    }

	/**
	 * Unlike received events, clicks are not deduplicated; every successful open is reported.
	 */
	public void adClickedCallback() {
        // Report click.
        SynchronizationHelper.dispatchBeacons(this, SynchronizationType.CLICK_BEACONS_SYNCHRONIZATION);

        // Send statistic.
        statisticWorker.sendEvent(getContext(), StatisticEvent.STATISTIC_EVENT_AD_CLICK, null);

		addEventLog("adClicked");

		// Send event to UI thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
		        if (listener != null) {
		        	listener.onClickedAd(AdClientNativeAd.this);
		        }
				logMessages.clear();
			}
		};
		postRunnable(r);
	}

	/**
	 * Always logs at the given android.util.Log priority, clears the loaded flag and sends
	 * onLoadingAd. onFailedToReceiveAd goes out only when toClear is true.
	 */
	public void adFailedToReceiveCallback(int level, String message, Throwable throwable, boolean toClear) {
		final String messageResult = formatMessageWithStackTrace(message, throwable);
		Log.println(level, "AdClientSDK", messageResult);

		addErrorLog(messageResult);

		// Update the flag.
		setAdLoaded(false);
		// Notify listener.
		adLoadingCallback(messageResult);

		// Send event to UI thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
		        if (listener != null) {
		        	listener.onFailedToReceiveAd(AdClientNativeAd.this);
		        }
				logMessages.clear();
			}
		};
		if (toClear) {
			// If we are at the end of the waterfall, we have to disable the NativeAd display.
			postRunnable(r);
		}
	}

	public void adLoadingCallback(String message) {
		addEventLog("onAdLoaded " + isAdLoaded());
		// A null message becomes e.g. "Ad loaded: true".
		final String messageResult = message == null ? ("Ad loaded: " + isAdLoaded()) : message;
		final String messageLog = adLoaded ? formatEventLog(messageResult) : formatErrorLog(messageResult);
		// Location updates are stopped once an ad has loaded; resume restarts them.
		if (adLoaded) {
    		// Stop location watcher if needed.
    		pause();
    	}

		// Send event to UI thread.
		Runnable r = new Runnable() {
			@Override
			public void run() {
		        if (listener != null) {
		        	listener.onLoadingAd(AdClientNativeAd.this, messageLog);
		        }
				logMessages.clear();
			}
		};
		postRunnable(r);
	}

	private static String formatMessageWithStackTrace(String message, Throwable throwable) {
		return (throwable != null) ? (message + "\n" + Log.getStackTraceString(throwable)) : message;
	}

	public Queue<String> getLogMessages() {
		return logMessages;
	}

	void notifyLogState(String stateLog) {
		// The instanceof test already rejects a null listener.
		if ((listener != null) && (listener instanceof ClientNativeAdListenerExtended)) {
			((ClientNativeAdListenerExtended)listener).onLogState(stateLog);
		}
	}

	void addErrorLog(String message) {
		logMessages.add(formatErrorLog(message));
		// After the add the size is at most 101, so one poll restores the cap of 100.
		if (logMessages.size() > 100) {
			logMessages.poll();
		}
	}

	void addEventLog(String message) {
		logMessages.add(formatEventLog(message));
		if (logMessages.size() > 100) {
			logMessages.poll();
		}
	}

	private String formatErrorLog(String message) {
		String result = (supportAdNetwork == null) ? "[ERROR]: " : ("[ERROR FROM " + supportAdNetwork.name() + "]:");
		String packageName = getContext().getApplicationInfo().packageName;
		// The banner id is added only for this one package name.
		if (packageName.equals("com.nordenor.android.sdktestapp")) {
			result += ("[id=" + getBannerId() + "]: ");
		}
		result += message;
		return result;
	}

	private String formatEventLog(String message) {
		String result = "[" +
				((supportAdNetwork == null) ? "EVENT" : ("EVENT FROM " + supportAdNetwork.name())) + "]: ";
		String packageName = getContext().getApplicationInfo().packageName;
		if (packageName.equals("com.nordenor.android.sdktestapp")) {
			result += ("[id=" + getBannerId() + "]: ");
		}
		result += message;
		return result;
	}

	/**
     * Invokes the loadAd method when the interval of time after
     *  a new request has been reached
     *
     */
    private class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            loadAd();
        }

        /**
         * Clears any next ad calls
         */
        private void clearPendingMessages() {
            if (hasMessages(0)) {
                removeMessages(0);
            }
        }

        /**
         * Sets loadAd request for next interval
         */
        private synchronized void scheduleLoad() {
            clearPendingMessages();
            // A delay of 1 ms still sends loadAd through the message queue rather than running it
            // inside the caller. Message code 0 is also what clearPendingMessages removes.
            sendMessageDelayed(obtainMessage(0), 1L);
        }
    }

}
