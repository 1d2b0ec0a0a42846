/*
 * Builds AirPush banner and interstitial ads from the server's JSON settings. The constructor
 * reads the credentials, the placement id and the banner and interstitial kinds, falling back to
 * defaults when a kind is missing or unknown. Every request first writes these into the static
 * AdConfig through initAdConfig and only then creates AirPush objects. Banners become an AdView
 * added to the client view. Interstitials go through an InterstitialType constant, whose Main is
 * held per enum constant and so is shared by every adapter that uses that constant.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.nordenor.android.sdk.listeners.AbstractAdListener;
import com.nordenor.android.sdk.listeners.AirPushListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.airpush.sdk.AdConfig;
import com.airpush.sdk.AdListener;
import com.airpush.sdk.AdView;
import com.airpush.sdk.Main;

import org.json.JSONException;
import org.json.JSONObject;

public class AirPushAdapter extends AdNetworkAdapter {

  /**
   * Anonymous listener tagged AIR_PUSH; didFailed reports timeouts and errors to the client view
   * through it.
   */
  AbstractAdListener delegate = new AbstractAdListener(AdNetwork.AIR_PUSH) {
  };
  private final Credentials credentials;
  private final int placementId;
  /**
   * Chosen once in the constructor; the enum constant it points to, and its main, are shared with
   * other instances.
   */
  private InterstitialType interstitialType;
  private BannerType bannerType;
  private AbstractAdClientView adClientView;
  /**
   * Created in getProvidedInterstitial on the calling thread, which therefore needs a Looper; the
   * timeout runnable is posted to it.
   */
  private Handler mHandler;
  /**
   * Latch: once didFailed has reported, later calls do nothing, because nothing in this class sets
   * it back to false.
   */
  private boolean endTimer = false;

  public AirPushAdapter(AdNetwork adNetwork, JSONObject jsonResponse) throws JSONException {
    super(adNetwork);
    // The application id must parse as an int, or Integer.valueOf throws NumberFormatException.
    credentials = new Credentials(Integer.valueOf(getAdNetworkParameter(jsonResponse, AdNetworkParameter.APPLICATION_ID)),
                                  getAdNetworkParameter(jsonResponse, AdNetworkParameter.API_KEY));
    // optInt falls back to 0 when the key is absent or its value can't be read as a number.
    placementId = jsonResponse.optInt("AIR_PUSH_PLACEMENT_ID", 0);

    try {
      // Enum valueOf needs the exact constant name, so "IMAGE" maps to medium_rectangle/inline,
      // but "image" or an unknown name throws and falls back to INAPPAD.
      bannerType =
        BannerType.valueOf(optAdNetworkParameter(jsonResponse, "AIR_PUSH_BANNER_TYPE", BannerType.INAPPAD.name()));
    } catch (IllegalArgumentException e) {
      bannerType = BannerType.INAPPAD;
    }

    try {
      interstitialType = InterstitialType.valueOf(
        optAdNetworkParameter(jsonResponse, "AIR_PUSH_INTERSTITIAL_TYPE", InterstitialType.SMART_WALL.name()));
    } catch (IllegalArgumentException e) {
      interstitialType = InterstitialType.SMART_WALL;
    }
  }

  /**
   * optString gives defaultValue only when the key is absent; a non-string value is turned into
   * its string form.
   */
  protected static String optAdNetworkParameter(JSONObject jsonResponse, String name, String defaultValue) throws JSONException {
    return jsonResponse.optString(name, defaultValue);
  }

  /**
   * Registers the listener, loads the ad, then attaches the view at the pixel size that adType
   * gives for this client view; keepAttached returning true keeps the view in the layout.
   */
  @Override
  public AdViewWrapper getProvidedView(Context context, AdType adType, final AbstractAdClientView adClientView, boolean dueToVisibilityChange)
    throws Exception {
    this.adClientView = adClientView;
    // Caching stays off for banners; the interstitial path turns it on instead.
    initAdConfig(false);
    AdListener adListener = new AirPushListener(adClientView);
    // Called on the class, so the listener is set at class level as well as being passed to this
    // view.
    AdView.setAdListener(adListener);
    // The context must be an Activity, or the cast throws ClassCastException.
    AdView adView = new AdView((Activity) context, adListener);
    adView.setBannerType(bannerType.nativeType);
    adView.setPlacementType(bannerType.nativePlacement);
    adView.loadAd();
    adClientView.addView(adView,
                         new ViewGroup.LayoutParams(adType.getPxWidth(adClientView), adType.getPxHeight(adClientView)));
    return new AdViewWrapper(adView) {
      @Override
      public boolean keepAttached() {
        return true;
      }
    };
  }

  @Override
  public AdInterstitialWrapper getProvidedInterstitial(final Context context, final AbstractAdClientView adClientView)
    throws Exception {
    this.adClientView = adClientView;
    mHandler = new Handler();
    // Caching is on here, and the wrapper later shows the ad through showCachedAd.
    initAdConfig(true);

    AdListener listener = new AirPushListener(adClientView);
    // Replaces the constant's main with a new Main for this listener and starts loading.
    interstitialType.start((Activity) context, listener);
    // Kept for this ad, as the type's shared main is replaced or cleared by other adapters.
    final Main main = interstitialType.main;

    return new AdInterstitialWrapper(listener) {

      @Override
      public void destroy() {
        // Clears the constant's shared main whichever request set it, and BANNER_360 also removes
        // its banner; the main captured above is not touched.
        interstitialType.remove((Activity) context, listener);
      }

      @Override
      public void showAd() {
        if (supportSrcManager.isSupported(context, adNetwork)) {
          AbstractAdListener delegate = new AbstractAdListener(AdNetwork.AIR_PUSH) {
          };
          try {
            // For BANNER_360 getType returns null, and that null is what gets passed here.
            main.showCachedAd(interstitialType.getType(), listener);
          } catch (Exception e) {
            // This local delegate shadows the adapter's field, and the exception message becomes
            // the failure reason.
            delegate.onFailedToReceiveAd(adClientView, e != null ? e.getMessage() : "Error showing");
          }
        } else {
          delegate.onFailedToReceiveAd(adClientView, "Error displaying interstitial ad");
        }
      }
    };
  }

  /**
   * AdConfig is static, so whichever adapter configured it last decides the settings used by the
   * next AdView or Main.
   */
  private void initAdConfig(boolean caching) {
    AdConfig.setTestMode(AbstractAdClientView.isTestMode());
    AdConfig.setCachingEnabled(caching);
    AdConfig.setAppId(credentials.applicationId);
    AdConfig.setApiKey(credentials.apiKey);
    AdConfig.setPlacementId(placementId);
  }

  /**
   * Cancels the pending timeout before reporting, so the runnable can't report a second time.
   */
  private  void didFailed(String error) {
    if (!endTimer) {
      endTimer = true;
      resetTimer();
      delegate.onFailedToReceiveAd(adClientView, error);
    }
  }

  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      didFailed("");
    }
  };

  private void startTimer() {
    // 10000 ms is a 10-second timeout; mHandler is only assigned in getProvidedInterstitial, so
    // that must run first.
    mHandler.postDelayed(runnable, 10000);
  }

  private void resetTimer() {
    mHandler.removeCallbacks(runnable);
  }

  /**
   * Maps a configured name to the pair of type and placement strings that AdView expects.
   */
  private enum BannerType {
    INAPPAD("inappad", "inline"),
    IMAGE("medium_rectangle", "inline"),
    RICH_MEDIA_INTERSTITIAL("rich_media", "interstitial"),
    RICH_MEDIA_INLINE("rich_media", "inline");

    public final String nativeType;
    public final String nativePlacement;

    BannerType(String nativeType, String nativePlacement) {
      this.nativeType = nativeType;
      this.nativePlacement = nativePlacement;
    }
  }

  /**
   * Each constant creates a fresh Main in start and clears it in remove; getType gives the kind
   * that showCachedAd uses.
   */
  private enum InterstitialType {

    SMART_WALL {
      @Override
      public void start(Activity activity, AdListener listener) {
        main = initMain(activity, listener);
        main.startInterstitialAd(AdConfig.AdType.smartwall, listener);
      }

      @Override
      public void remove(Activity activity, AdListener listener) {
        main = null;
      }

      @Override
      public AdConfig.AdType getType() {
        return AdConfig.AdType.smartwall;
      }
    },
    APP_WALL {
      @Override
      public void start(Activity activity, AdListener listener) {
        main = initMain(activity, listener);
        main.startInterstitialAd(AdConfig.AdType.appwall, listener);
      }

      @Override
      public void remove(Activity activity, AdListener listener) {
        main = null;
      }

      @Override
      public AdConfig.AdType getType() {
        return AdConfig.AdType.appwall;
      }
    },
    VIDEO {
      @Override
      public void start(Activity activity, AdListener listener) {
        main = initMain(activity, listener);
        main.startInterstitialAd(AdConfig.AdType.video, listener);
      }

      @Override
      public void remove(Activity activity, AdListener listener) {
        main = null;
      }

      @Override
      public AdConfig.AdType getType() {
        return AdConfig.AdType.video;
      }
    },
    OVERLAY {
      @Override
      public void start(Activity activity, AdListener listener) {
        main = initMain(activity, listener);
        main.startInterstitialAd(AdConfig.AdType.overlay, listener);
      }

      @Override
      public void remove(Activity activity, AdListener listener) {
        main = null;
      }

      @Override
      public AdConfig.AdType getType() {
        return AdConfig.AdType.overlay;
      }
    },
    RICH_MEDIA {
      @Override
      public void start(Activity activity, AdListener listener) {
        main = initMain(activity, listener);
        main.startInterstitialAd(AdConfig.AdType.interstitial, listener);
      }

      @Override
      public void remove(Activity activity, AdListener listener) {
        main = null;
      }

      @Override
      public AdConfig.AdType getType() {
        return AdConfig.AdType.interstitial;
      }
    },
    /**
     * Uses its own 360-banner start and remove calls and has no AdConfig.AdType, so getType
     * returns null.
     */
    BANNER_360 {
      @Override
      public void start(Activity activity, AdListener listener) {
        main = initMain(activity, listener);
        main.start360BannerAd(listener);
      }

      @Override
      public void remove(Activity activity, AdListener listener) {
        // main may already be null if remove runs before start or runs twice.
        if (main != null) {
          main.remove360BannerAd(listener);
        }
        main = null;
      }

      @Override
      public AdConfig.AdType getType() {
        return null;
      }
    };

    public Main main;

    public abstract void start(Activity activity, AdListener listener);

    /**
     * Empty default; each of the six constants overrides it.
     */
    public void remove(Activity activity, AdListener listener) {
    }

    public abstract AdConfig.AdType getType();

    public Main initMain(Activity activity, AdListener listener) {
      return new Main(activity, listener);
    }
  }

  /**
   * Immutable pair read once in the constructor and copied into AdConfig on each request.
   */
  static class Credentials {

    public final int applicationId;
    public final String apiKey;

    Credentials(int applicationId, String apiKey) {
      this.applicationId = applicationId;
      this.apiKey = apiKey;
    }
  }

}
