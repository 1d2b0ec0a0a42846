// Stand-in for the MoPub SDK's UrlAction (not served): what a UrlHandler may do with a URL.
package com.mopub.common;

public enum UrlAction {
    IGNORE_ABOUT_SCHEME,
    OPEN_NATIVE_BROWSER,
    OPEN_IN_APP_BROWSER,
    HANDLE_SHARE_TWEET,
    FOLLOW_DEEP_LINK_WITH_FALLBACK,
    FOLLOW_DEEP_LINK
}
