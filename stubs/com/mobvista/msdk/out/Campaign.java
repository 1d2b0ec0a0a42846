// Stand-in for a Mobvista native ad (com.mobvista.msdk.out.Campaign), not served: the texts the
// MvNativeHandler stand-in fills in; it has no images.
package com.mobvista.msdk.out;

public class Campaign {
    private final String appName;

    Campaign(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return "A Mobvista ad";
    }

    public double getRating() {
        return 4.0;
    }

    public String getAdCall() {
        return "Install";
    }
}
