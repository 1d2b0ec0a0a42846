/*
 * Two flags for native video views, both on by default.
 */
package com.miterix.api.ads.sdk;

class MiterixNativeViewConfig {
	boolean autoplayEnabled = true;
	boolean skipEnabled = true;
}
