// Stand-in for Smaato's ad settings (com.smaato.soma.AdSettings), not served: the publisher and ad
// space that a load asks for.
package com.smaato.soma;

import adsdk.Placeholder;

public class AdSettings {
    private String publisherId;
    private String adspaceId;

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setSpaceId(String adspaceId) {
        this.adspaceId = adspaceId;
    }

    /** Whether both ids are given; the stand-ins fill only then. */
    public boolean isFilled() {
        return !Placeholder.isEmpty(publisherId) && !Placeholder.isEmpty(adspaceId);
    }
}
