// Stand-in for the InMobi SDK's InMobiNative (not served). load answers on the main thread: no fill
// without an account id or placement id, else loaded with its content as a JSON string of
// placeholder texts and images. Binding its view reports it displayed; a reported click opens the
// landing page and tells the listener the user left the app.
package com.inmobi.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import adcdn.PlaceholderImages;
import adsdk.Placeholder;

public class InMobiNative {
    private static final String LANDING_URL = "https://inmobi-standin.invalid/landing";

    private final long placementId;
    private final NativeAdListener listener;
    private String content;
    private View boundView;
    private boolean paused;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        boolean noFill = StandIn.noFill(placementId);
        Placeholder.post(() -> {
            if (noFill) {
                listener.onAdLoadFailed(this, InMobiAdRequestStatus.NO_FILL);
                return;
            }
            try {
                content = new JSONObject()
                        .put("icon", image("icon"))
                        .put("screenshots", image("screenshot"))
                        .put("title", StandIn.NAME + " native ad")
                        .put("description", "A native ad from the " + StandIn.NAME + " stand-in")
                        .put("rating", 4.5)
                        .put("cta", "Install")
                        .put("landingURL", LANDING_URL)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onAdLoadSucceeded(this);
        });
    }

    private static JSONObject image(String name) throws JSONException {
        return new JSONObject().put("url", PlaceholderImages.url("inmobi-" + name, StandIn.COLOR))
                .put("width", 64).put("height", 64);
    }

    public Object getAdContent() {
        return content;
    }

    /** Tracks the ad's view: once it is bound, the ad counts as displayed (on the main thread). */
    public static void bind(View view, InMobiNative inMobiNative) {
        boolean first = inMobiNative.boundView == null;
        inMobiNative.boundView = view;
        if (first) {
            Placeholder.post(() -> inMobiNative.listener.onAdDisplayed(inMobiNative));
        }
    }

    public void reportAdClickAndOpenLandingPage(Map<String, String> params) {
        if (content == null || boundView == null || paused) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LANDING_URL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boundView.getContext().startActivity(intent);
        listener.onUserLeftApplication(this);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative inMobiNative);

        void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus);

        void onAdDismissed(InMobiNative inMobiNative);

        void onAdDisplayed(InMobiNative inMobiNative);

        void onUserLeftApplication(InMobiNative inMobiNative);
    }
}
