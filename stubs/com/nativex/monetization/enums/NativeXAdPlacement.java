// Stand-in for the NativeX SDK's ad placements (an ad service that is not served).
package com.nativex.monetization.enums;

public enum NativeXAdPlacement {
    Main_Menu_Screen
}
