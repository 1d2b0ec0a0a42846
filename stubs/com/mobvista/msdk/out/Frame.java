// Stand-in for Mobvista's ad frame (com.mobvista.msdk.out.Frame), not served; the stand-ins load
// no frames.
package com.mobvista.msdk.out;

public class Frame {
}
