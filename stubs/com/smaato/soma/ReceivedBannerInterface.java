// Stand-in for Smaato's received banner (com.smaato.soma.ReceivedBannerInterface), not served: the
// outcome of one load.
package com.smaato.soma;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

public interface ReceivedBannerInterface {
    BannerStatus getStatus();

    String getErrorCode();

    String getErrorMessage();
}
