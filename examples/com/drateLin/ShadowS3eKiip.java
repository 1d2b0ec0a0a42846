/*
 * Replaces two native callbacks of s3eKiip. Each prints its arguments and appends them to calls,
 * and native_contentReceived also keeps the last ReceivedContent in content for later reads.
 */
package com.drateLin;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for s3eKiip's native side (the game's callbacks in the extension's .so): prints and
 * keeps what each callback receives.
 */
@Implements(className = "com.drateLin.s3eKiip", isInAndroidSdk = false)
public class ShadowS3eKiip {
    /**
     * The list is static and nothing clears it, so entries collect across tests in the same JVM.
     */
    public static final List<String> calls = new ArrayList<>();
    public static s3eKiip.ReceivedContent content;

    @Implementation
    protected static void native_saveMomentCompletion(String error) {
        print("native_saveMomentCompletion(" + error + ")");
    }

    @Implementation
    protected static void native_contentReceived(s3eKiip.ReceivedContent received) {
        // Only the most recent content is kept; each callback overwrites the one before.
        content = received;
        print("native_contentReceived(content " + received.content + ", quantity " + received.quantity
                + ", transactionId " + received.transactionId + ", signature " + received.signature + ")");
    }

    private static void print(String call) {
        calls.add(call);
        System.out.println("[kiip] " + call);
    }
}
