// Stand-in for Smaato's base ad view (com.smaato.soma.BaseView), not served: a frame that holds the
// ad and its settings.
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout implements AdDownloaderInterface {
    private final AdSettings adSettings = new AdSettings();

    public BaseView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }
}
