/*
 * Corners where a video overlay can sit, or None.
 */
package com.miterix.api.ads.sdk;

enum MiterixVideoOverlayPosition {
	Top_Left, Top_Right, Bottom_Left, Bottom_Right, None
}
