// Stand-in for Smaato's banner state listener (com.smaato.soma.BannerStateListener), not served.
package com.smaato.soma;

import com.smaato.soma.exception.ClosingLandingPageFailed;

public interface BannerStateListener {
    void onWillOpenLandingPage(BaseView baseView);

    void onWillCloseLandingPage(BaseView baseView) throws ClosingLandingPageFailed;
}
