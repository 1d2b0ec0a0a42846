// Stand-in for the InMobi SDK's InMobiAdRequestStatus (not served): a load's outcome message.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public static final InMobiAdRequestStatus NO_FILL = new InMobiAdRequestStatus("No fill");

    private final String message;

    public InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
