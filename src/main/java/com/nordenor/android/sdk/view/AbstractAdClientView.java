package com.nordenor.android.sdk.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.location.LocationWatcher;
import com.nordenor.android.sdk.managers.AdNetworkInitializer;
import com.nordenor.android.sdk.managers.ConfigParser;
import com.nordenor.android.sdk.managers.ExcludedBannersManager;
import com.nordenor.android.sdk.managers.HttpFacade;
import com.nordenor.android.sdk.managers.RequestParamsManager;
import com.nordenor.android.sdk.nativeads.NativeAdResponseParser;
import com.nordenor.android.sdk.networks.AdNetworkSupport;
import com.nordenor.android.sdk.networks.EpomAppNetwork;
import com.nordenor.android.sdk.statistics.StatisticEvent;
import com.nordenor.android.sdk.statistics.StatisticWorker;
import com.nordenor.android.sdk.synchronization.ClickTrackingHandler;
import com.nordenor.android.sdk.synchronization.ImpressionsTrackingBean;
import com.nordenor.android.sdk.synchronization.SynchronizationHelper;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.util.AdClientLog;
import com.nordenor.android.sdk.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * The base of the SDK's ad containers: the banner view (AdClientView), the interstitial
 * (AdClientInterstitial) and, with no container, the native ads' network wrappers. It is no
 * android View: it owns the container view its concrete class gives it.
 *
 * It requests an ad from the ad server and shows the answer: the server's own HTML creative in
 * its WebView, or a network's ad through the adapter AdNetwork builds from an "appNetwork"
 * answer. An error answer for a banner, or a network that fails, is excluded and the next ad is
 * requested (the waterfall); an error answer without a banner (bannerId 0) ends it. Network
 * listeners (AbstractAdListener) report their events through the onNetwork* methods.
 */
public abstract class AbstractAdClientView {
	private static final String TAG = "AdClientSDK";
	/** A banner shows each ad this long before the next request. */
	static final long REFRESH_INTERVAL_MS = 30000;

	private static boolean testMode;
	private static String userAgent;

	private final ViewGroup container;
	private final boolean interstitial;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Class<? extends AdViewWrapper>, AdViewWrapper> viewPool = new HashMap<Class<? extends AdViewWrapper>, AdViewWrapper>();
	private final List<ClientAdListener> clientAdListeners = new CopyOnWriteArrayList<ClientAdListener>();
	private final StatisticWorker statisticWorker = new StatisticWorker();
	private final ExcludedBannersManager bannerExclusionManager = new ExcludedBannersManager();
	private final AdNetworkInitializer adNetworkInitializer = new AdNetworkInitializer();
	private final MraidBridge mraidBridge = new MraidBridge(this);
	private ClickTrackingHandler clickTrackingHandler;
	private ConfigParser paramParser;
	private LocationWatcher locationWatcher;
	private ImpressionsTrackingBean impressionsTrackingBean;
	private EpomAppNetwork epomAppNetwork;
	private long bannerId;
	private int requestCount;
	/** The network whose ad is shown; null while the server's own ad is shown. */
	private AdNetwork currentAdNetwork;
	/** The network asked for an ad that has not answered yet. */
	private AdNetwork awaitedAdNetwork;
	private AdViewWrapper viewWrapper;
	private AdInterstitialWrapper interstitialWrapper;
	private WebView preparedWebView;
	private boolean adReady;
	private boolean showing;
	private boolean paused;
	private boolean destroyed;

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			loadAd();
		}
	};

	/** For the native ads' network wrappers, which have no container. */
	protected AbstractAdClientView() {
		this(null, false);
	}

	protected AbstractAdClientView(ViewGroup container, boolean interstitial) {
		this.container = container;
		this.interstitial = interstitial;
		if (container != null) {
			clickTrackingHandler = new ClickTrackingHandler(this);
			userAgent = new UserAgent(container.getContext()).toString();
		}
	}

	/** The WebView that shows the ad server's own creatives. */
	protected abstract WebView getWebView();

	/** The banner size requested; interstitials request none. */
	protected AdType getAdType() {
		return null;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static String getUserAgent() {
		return userAgent;
	}

	/** The request parameters (ParamsType): KEY and AD_SERVER_URL at least. */
	public void setConfiguration(HashMap<ParamsType, Object> params) {
		paramParser = new ConfigParser(getContext(), interstitial ? Util.ADS_API_INTERSTITIAL : Util.ADS_API_BANNER)
				.withConfiguration(params);
	}

	public ConfigParser getParamParser() {
		return paramParser;
	}

	public void addClientAdListener(ClientAdListener listener) {
		clientAdListeners.add(listener);
	}

	public Iterable<ClientAdListener> getClientAdListeners() {
		return clientAdListeners;
	}

	public StatisticWorker getStatisticWorker() {
		return statisticWorker;
	}

	public ImpressionsTrackingBean getImpressionsTrackingBean() {
		return impressionsTrackingBean;
	}

	public boolean isEpomAppNetworkSettuped() {
		return epomAppNetwork != null;
	}

	public EpomAppNetwork getEpomAppNetwork() {
		return epomAppNetwork;
	}

	public AdNetwork getCurrentAdNetwork() {
		return currentAdNetwork;
	}

	public MraidBridge getMraidBridge() {
		return mraidBridge;
	}

	ClickTrackingHandler getClickTrackingHandler() {
		return clickTrackingHandler;
	}

	public boolean isInterstitial() {
		return interstitial;
	}

	/** True when an interstitial is loaded and can be shown. */
	public boolean isAdReady() {
		return adReady;
	}

	public Context getContext() {
		return container == null ? null : container.getContext();
	}

	/** The container the ads are shown in; an app adds a banner's to its layout. */
	public ViewGroup getContainerView() {
		return container;
	}

	/** Adds the view with its own layout parameters, or filling the container. */
	public void addView(View view) {
		addView(view, view.getLayoutParams() != null ? view.getLayoutParams()
				: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Adds the view to the container, moving it from any other parent; a second add does nothing. */
	public void addView(View view, ViewGroup.LayoutParams params) {
		if (view.getParent() == container) {
			return;
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view, params);
	}

	public void setVisibility(int visibility) {
		container.setVisibility(visibility);
	}

	public boolean isVisible() {
		return container != null && container.getVisibility() == View.VISIBLE;
	}

	@SuppressWarnings("unchecked")
	public <T extends AdViewWrapper> T getViewWrapperFromPool(Class<T> type) {
		return (T) viewPool.get(type);
	}

	/** Keeps a network's view for reuse by its adapter; the one it replaces is destroyed. */
	public void putViewWrapperToPool(Class<? extends AdViewWrapper> type, AdViewWrapper wrapper) {
		AdViewWrapper old = viewPool.put(type, wrapper);
		if (old != null && old != wrapper) {
			old.destroy();
		}
	}

	/**
	 * Requests the next ad from the ad server. The answer is handled on the UI thread.
	 */
	public void loadAd() {
		handler.removeCallbacks(refresh);
		if (destroyed || container == null) {
			return;
		}
		if (paramParser == null || paramParser.getParams() == null) {
			AdClientLog.e(TAG, "No configuration found", null);
			return;
		}
		final Context context = getContext();
		statisticWorker.setKey(param(ParamsType.KEY));
		statisticWorker.setForceBannerId(param(ParamsType.ADSERVING_FORCE_BANNER_ID));
		if (locationWatcher == null) {
			locationWatcher = new LocationWatcher(context);
			locationWatcher.start();
		}
		String connectionParams = Util.getConnectionParamsIfOnline(context);
		if (connectionParams == null) {
			failed("No network connection detected.");
			return;
		}
		final StringBuilder url = new StringBuilder(Util.getBaseUrl(paramParser.getParams().get(ParamsType.AD_SERVER_URL),
				interstitial ? Util.ADS_API_INTERSTITIAL : Util.ADS_API_BANNER, true))
				.append(paramParser.buildParams(getAdType(), null))
				.append(locationWatcher.getLocationParams())
				.append(bannerExclusionManager.buildExclusionParams(paramParser.encodeParams()))
				.append('&').append(connectionParams);
		RequestParamsManager.appendParams(context, url);
		statisticWorker.trackEvent(context, StatisticEvent.STATISTIC_AD_REQUEST);
		final int request = ++requestCount;
		AdClientLog.d(TAG, "Requesting " + url, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				Throwable error = null;
				try {
					HttpGet get = new HttpGet(url.toString());
					get.addHeader("Accept", "application/json");
					get.addHeader("X-Requested-With", context.getPackageName());
					response = HttpFacade.execute(context, get);
				} catch (Throwable t) {
					error = t;
				}
				final String body = response;
				final Throwable failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (request == requestCount && !destroyed) {
							handleResponse(url.toString(), body, failure);
						}
					}
				});
			}
		}, "AdClientRequest").start();
	}

	private String param(ParamsType type) {
		Object value = paramParser.getParams().get(type);
		return value == null ? null : String.valueOf(value);
	}

	private void handleResponse(String url, String response, Throwable error) {
		if (error != null) {
			boolean timeout = error.getMessage() != null && error.getMessage().contains("timed out");
			statisticWorker.trackError(getContext(), timeout ? StatisticEvent.STATISTIC_ERROR_009
					: StatisticEvent.STATISTIC_ERROR_007, error.getMessage());
			failed("Cannot perform get request to " + url + ": " + error);
			return;
		}
		JSONObject json = Util.testJSON(response);
		if (json == null) {
			failed("Empty response received from " + url);
			return;
		}
		AdClientLog.d(TAG, "Response: " + response, null);
		String type = json.optString("type", "");
		bannerId = json.optLong("bannerId");
		statisticWorker.setBannerId(String.valueOf(bannerId));
		impressionsTrackingBean = new NativeAdResponseParser(json).getImpressionsTrackingBean();
		JSONObject epom = json.optJSONObject("epomAppNetwork");
		epomAppNetwork = epom == null ? null : new EpomAppNetwork(epom.optString("adServerUrl"),
				new NativeAdResponseParser(epom).getImpressionsTrackingBean());
		if (type.equals("html")) {
			loadOwnAd(json);
		} else if (type.equals("appNetwork")) {
			loadNetworkAd(json);
		} else if (type.equals("error") && bannerId > 0) {
			SynchronizationHelper.sendNoImpression(this);
			nextAd(json.optString("error", "No ad") + ".", null);
		} else {
			SynchronizationHelper.sendNoImpression(this);
			failed(type.equals("error") ? json.optString("error", "No ad") : "Unknown response type from server: " + type);
		}
	}

	/** The end of the waterfall: the app hears that no ad could be had. */
	private void failed(String message) {
		AdClientLog.w(TAG, message, null);
		awaitedAdNetwork = null;
		for (ClientAdListener listener : clientAdListeners) {
			listener.onFailedToReceiveAd(this);
		}
		scheduleRefresh();
	}

	/** One step of the waterfall: this banner is excluded and the next ad requested. */
	private void nextAd(String message, StatisticEvent error) {
		AdClientLog.w(TAG, message + " Excluding banner " + bannerId, null);
		if (error != null) {
			statisticWorker.trackError(getContext(), error, message);
		}
		awaitedAdNetwork = null;
		bannerExclusionManager.addExcludedBanner(paramParser.encodeParams(), Long.valueOf(bannerId));
		loadAd();
	}

	private void loadOwnAd(JSONObject json) {
		WebView webView = prepareWebView();
		mraidBridge.getAdServerExpansionMetrics().swipeable = json.optBoolean("swipeable");
		webView.loadDataWithBaseURL(String.valueOf(paramParser.getParams().get(ParamsType.AD_SERVER_URL)),
				json.optString("html"), "text/html", "UTF-8", null);
		discardWrappers();
		awaitedAdNetwork = null;
		if (interstitial) {
			loaded();
		} else {
			currentAdNetwork = null;
			show(webView);
			shown();
		}
	}

	private WebView prepareWebView() {
		WebView webView = getWebView();
		if (webView != preparedWebView) {
			preparedWebView = webView;
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(mraidBridge, "mraid");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					mraidBridge.open(url);
					return true;
				}
			});
		}
		return webView;
	}

	private void loadNetworkAd(JSONObject json) {
		String name = json.optString("AD_NETWORK", null);
		AdNetwork adNetwork;
		try {
			adNetwork = AdNetwork.valueOf(name);
		} catch (Exception e) {
			nextAd("Unknown Ad Source: " + name + ".", StatisticEvent.STATISTIC_ERROR_006);
			return;
		}
		if (adNetwork.getMinApiLevel() > Build.VERSION.SDK_INT) {
			nextAd("Required API level for " + adNetwork + " is " + adNetwork.getMinApiLevel() + ".", null);
			return;
		}
		AdNetworkSupport support;
		try {
			adNetworkInitializer.initialize(getContext(), adNetwork);
			support = adNetwork.createSupport(json);
		} catch (ClassNotFoundException e) {
			nextAd("Not found required library class for " + adNetwork + ".", StatisticEvent.STATISTIC_ERROR_001);
			return;
		} catch (Throwable t) {
			nextAd("Error while init network " + adNetwork + ": " + t + ".", StatisticEvent.STATISTIC_ERROR_002);
			return;
		}
		if (support == null) {
			nextAd(adNetwork + " is not supported.", StatisticEvent.STATISTIC_ERROR_002);
			return;
		}
		SynchronizationHelper.sendAdOpportunity(this);
		statisticWorker.trackEvent(getContext(), StatisticEvent.STATISTIC_EVENT_AD_AO);
		awaitedAdNetwork = adNetwork;
		try {
			if (interstitial) {
				discardWrappers();
				adReady = false;
				interstitialWrapper = support.getProvidedInterstitial(getContext(), this);
			} else {
				AdViewWrapper wrapper = support.getProvidedView(getContext(), getAdType(), this, false);
				if (wrapper == null) {
					nextAd(adNetwork + " has no ad of size " + getAdType() + ".", null);
					return;
				}
				if (wrapper != viewWrapper && viewWrapper != null && !viewPool.containsValue(viewWrapper)) {
					viewWrapper.destroy();
				}
				viewWrapper = wrapper;
			}
		} catch (Throwable t) {
			nextAd("Error while preparing provided view: " + t + ".", StatisticEvent.STATISTIC_ERROR_002);
		}
	}

	private void discardWrappers() {
		if (viewWrapper != null && !viewPool.containsValue(viewWrapper)) {
			viewWrapper.destroy();
		}
		viewWrapper = null;
		if (interstitialWrapper != null) {
			interstitialWrapper.destroy();
			interstitialWrapper = null;
		}
	}

	/** Makes the view the container's only child and the container visible. */
	private void show(View view) {
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			if (container.getChildAt(i) != view) {
				container.removeViewAt(i);
			}
		}
		addView(view);
		view.setOnTouchListener(clickTrackingHandler);
		view.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
	}

	/** The ad is shown: impression beacons, statistics, the app's listeners, the next refresh. */
	private void shown() {
		SynchronizationHelper.sendImpression(this);
		statisticWorker.sendEvent(getContext(), StatisticEvent.STATISTIC_EVENT_AD_RECEIVED, null);
		for (ClientAdListener listener : clientAdListeners) {
			listener.onReceivedAd(this);
		}
		scheduleRefresh();
	}

	private void loaded() {
		adReady = true;
		for (ClientAdListener listener : clientAdListeners) {
			listener.onLoadingAd(this, "Ad loaded successful");
		}
	}

	private void scheduleRefresh() {
		handler.removeCallbacks(refresh);
		if (!interstitial && !paused && !destroyed) {
			handler.postDelayed(refresh, REFRESH_INTERVAL_MS);
		}
	}

	/**
	 * Shows a loaded interstitial: the server's own in the container, a network's through its
	 * wrapper. False when none is loaded.
	 */
	protected boolean showInterstitial() {
		if (!adReady || showing) {
			return false;
		}
		if (interstitialWrapper != null) {
			interstitialWrapper.showAd();
		} else {
			showing = true;
			currentAdNetwork = null;
			show(getWebView());
			shown();
		}
		return true;
	}

	void post(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	/** The server's own creative asked to close. */
	void onOwnAdClosed() {
		if (interstitial && showing && interstitialWrapper == null) {
			container.setVisibility(View.GONE);
			closed();
		}
	}

	private void closed() {
		showing = false;
		adReady = false;
		for (ClientAdListener listener : clientAdListeners) {
			listener.onClosedAd(this);
		}
	}

	/** A network's banner loaded or its interstitial opened: its ad is shown. */
	public void onNetworkAdReceived(final AdNetwork adNetwork) {
		post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				awaitedAdNetwork = null;
				currentAdNetwork = adNetwork;
				if (interstitial) {
					showing = true;
				} else if (viewWrapper != null && viewWrapper.getView() != null) {
					show(viewWrapper.getView());
				}
				shown();
			}
		});
	}

	/** A network failed: unless it answered already, the waterfall walks on. */
	public void onNetworkAdFailed(final AdNetwork adNetwork, final String message) {
		post(new Runnable() {
			@Override
			public void run() {
				if (destroyed || awaitedAdNetwork == null) {
					return;
				}
				if (!interstitial && viewWrapper != null) {
					View view = viewWrapper.getView();
					if (view != null && view.getParent() == container && container.getChildCount() > 1) {
						container.removeView(view);
					}
				}
				adReady = false;
				nextAd("[ERROR FROM " + adNetwork + "] " + message + ".", null);
			}
		});
	}

	/** A network's interstitial is loaded. */
	public void onNetworkAdLoaded(AdNetwork adNetwork, final boolean ready) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && ready && !adReady) {
					loaded();
				}
			}
		});
	}

	public void onNetworkAdClicked(AdNetwork adNetwork) {
		SynchronizationHelper.reportClick(this);
	}

	public void onNetworkAdClosed(AdNetwork adNetwork) {
		post(new Runnable() {
			@Override
			public void run() {
				if (showing) {
					closed();
				}
			}
		});
	}

	public void pause() {
		paused = true;
		handler.removeCallbacks(refresh);
		if (viewWrapper != null) {
			viewWrapper.pause();
		}
		if (interstitialWrapper != null) {
			interstitialWrapper.pause();
		}
		if (locationWatcher != null) {
			locationWatcher.stop();
		}
	}

	public void resume() {
		paused = false;
		if (viewWrapper != null) {
			viewWrapper.resume();
		}
		if (interstitialWrapper != null) {
			interstitialWrapper.resume();
		}
		if (locationWatcher != null) {
			locationWatcher.start();
		}
		if (isVisible()) {
			scheduleRefresh();
		}
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacks(refresh);
		discardWrappers();
		for (AdViewWrapper wrapper : new ArrayList<AdViewWrapper>(viewPool.values())) {
			wrapper.destroy();
		}
		viewPool.clear();
		if (locationWatcher != null) {
			locationWatcher.stop();
		}
		if (clickTrackingHandler != null) {
			clickTrackingHandler.cancelPending();
		}
		if (container != null) {
			container.removeAllViews();
		}
	}
}
