/*
 * Plays Vungle interstitials through VunglePub instances pooled per application id. initVunglePub
 * takes an instance out of the static pool; if none is pooled, it builds one through the declared
 * no-argument constructor and initializes it with the application context. Each request then
 * attaches a fresh VungleListener and starts playback immediately. recycle returns the instance to
 * the pool on the main thread after clearing its listeners and pausing it. The returned wrapper
 * passes pause and resume on to the instance.
 */
package com.nordenor.android.sdk.networks.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordenor.android.sdk.listeners.VungleListener;
import com.nordenor.android.sdk.type.AdNetwork;
import com.nordenor.android.sdk.type.AdNetworkParameter;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdInterstitialWrapper;
import com.nordenor.android.sdk.view.AdViewWrapper;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VungleAdapter extends AdNetworkAdapter {

    /**
     * Holds at most one idle instance per application id. remove gives one request sole use of an
     * instance, and putIfAbsent keeps an instance that is already pooled rather than replacing it.
     */
    public static ConcurrentMap<String, VunglePub> vunglePubPool = new ConcurrentHashMap<String, VunglePub>();
    /**
     * Looked up once and cached; setAccessible lets newInstance call the constructor even if it is
     * not public.
     */
    private static Constructor<VunglePub> constructor;
    /**
     * Bound to the main looper, so work posted by recycle runs on the UI thread whichever thread
     * posts it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String applicationId;
    VunglePub vunglePub;

    public VungleAdapter(AdNetwork adNetwork, JSONObject responseJson) throws JSONException {
        super(adNetwork);
        this.applicationId = getAdNetworkParameter(responseJson, AdNetworkParameter.APPLICATION_ID);
    }

    /**
     * @throws UnsupportedOperationException Vungle does not support banners
     */
    @Override
    public AdViewWrapper getProvidedView(Context context, AdType adType, final AbstractAdClientView adClientView, boolean dueToVisibilityChange) {
        throw new UnsupportedOperationException("Vungle does not support banners");
    }

    @Override
    public AdInterstitialWrapper getProvidedInterstitial(Context context, final AbstractAdClientView adClientView) throws ClassNotFoundException {
        vunglePub = initVunglePub(context);
        // Listeners are replaced on each request, so a reused instance reports to the current
        // adClientView.
        vunglePub.setEventListeners(new VungleListener(adClientView, applicationId, vunglePub));
        // Playback is requested here, at load time, and the wrapper holds the instance itself
        // rather than a listener.
        vunglePub.playAd();

        return new AdInterstitialWrapper(vunglePub) {
            @Override
            public void pause() {
                vunglePub.onPause();
            }

            @Override
            public void resume() {
                vunglePub.onResume();
            }
        };
    }


    private VunglePub initVunglePub(Context context) {
        VunglePub vunglePub = vunglePubPool.remove(applicationId);
        if (vunglePub != null) {
            // A pooled instance was paused by recycle, so it is resumed before reuse; init runs
            // only for newly built instances.
            vunglePub.onResume();
        } else {
            vunglePub = createVunglePub();
            // The application context is passed, so a pooled instance does not keep the requesting
            // Activity.
            vunglePub.init(context.getApplicationContext(), applicationId);
        }
        return vunglePub;
    }

    private static VunglePub createVunglePub() {
        try {
            if (constructor == null) {
                constructor = VunglePub.class.getDeclaredConstructor();
                constructor.setAccessible(true);
            }
            // Each reflective failure is rethrown as an unchecked RuntimeException with the
            // original as its cause.
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("deprecation")
    private void recycle() {
        // The posted step reads the vunglePub field when it runs. Listeners are cleared before
        // pooling, so a reused instance reports to no earlier adClientView.
        mainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                vunglePub.clearEventListeners();
                vunglePub.onPause();
                vunglePubPool.putIfAbsent(applicationId, vunglePub);
            }
        });
    }
}
