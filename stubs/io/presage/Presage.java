// Stand-in for the Presage SDK (an ad service that is not served): once started with a context
// and an API key, adToServe finds an ad and shows it at once as a placeholder dialog (found, then
// shown; its dismissal reports closed); with no API key it finds none. Answers come on the main
// thread.
package io.presage;

import android.content.Context;
import android.graphics.Color;

import adsdk.Placeholder;

public class Presage {
    private static final Presage instance = new Presage();
    private Context context;
    private String apiKey;
    private boolean started;

    public static Presage getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void start() {
        started = context != null;
    }

    public void adToServe(final String type, final AdHandler handler) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!started || Placeholder.isEmpty(apiKey)) {
                    handler.onNoFill();
                    return;
                }
                handler.onFill();
                Placeholder.show(context, "Ogury " + type, Color.rgb(55, 71, 79), null, new Runnable() {
                    @Override
                    public void run() {
                        handler.onAdClosed();
                    }
                });
                handler.onAdShown();
            }
        });
    }
}
