// Stand-in for Facebook's Audience Network Ad type (not served): what every ad object is.
package com.facebook.ads;

public interface Ad {
}
