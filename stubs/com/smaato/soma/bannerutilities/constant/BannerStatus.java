// Stand-in for Smaato's banner status (com.smaato.soma.bannerutilities.constant.BannerStatus), not
// served.
package com.smaato.soma.bannerutilities.constant;

public enum BannerStatus {
    SUCCESS,
    ERROR
}
