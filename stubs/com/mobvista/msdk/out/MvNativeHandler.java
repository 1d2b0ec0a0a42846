// Stand-in for Mobvista's native ad handler (com.mobvista.msdk.out.MvNativeHandler), an ad service
// that is not served. load answers the listener on the main thread: an error when the unit id is
// empty (no fill), else ad_num campaigns. registerView makes the given views report clicks.
package com.mobvista.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adsdk.Placeholder;

public class MvNativeHandler {
    private final Map<String, Object> properties;
    private NativeAdListener listener;
    private List<View> registered = new ArrayList<>();

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdFramesLoaded(List<Frame> list);

        void onAdClick(Campaign campaign);
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the Mobvista SDK, which requests campaigns from its ad servers, this stub builds the
     * campaigns locally, ad_num of them or one when it is unset, and fails only when the unit id
     * is empty.
     */
    public void load() {
        final Object unitId = properties.get("unit_id");
        final Object adNum = properties.get("ad_num");
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (unitId == null || unitId.toString().length() == 0) {
                    listener.onAdLoadError("No fill");
                    return;
                }
                int count = adNum instanceof Integer ? (Integer) adNum : 1;
                List<Campaign> campaigns = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    campaigns.add(new Campaign("Mobvista ad " + (i + 1)));
                }
                listener.onAdLoaded(campaigns, 2);
            }
        });
    }

    public void registerView(View view, List<View> clickableViews, final Campaign campaign) {
        List<View> views = clickableViews != null ? new ArrayList<>(clickableViews) : new ArrayList<View>();
        if (views.isEmpty()) {
            views.add(view);
        }
        for (View clickable : views) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick(campaign);
                    }
                }
            });
        }
        registered = views;
    }

    public void release() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered = new ArrayList<>();
        listener = null;
    }
}
