// Stand-in for an AdColony ad (com.jirbo.adcolony.AdColonyAd), not served: how its last play
// attempt ended.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean noFill;
    boolean canceled;
    boolean skipped;

    public boolean noFill() {
        return noFill;
    }

    public boolean canceled() {
        return canceled;
    }

    public boolean skipped() {
        return skipped;
    }
}
