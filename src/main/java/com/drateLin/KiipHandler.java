/*
 * Bridges Kiip callbacks to the native s3eKiip side. onContent copies the reward into a
 * ReceivedContent and passes it to native_contentReceived, while onShow only logs.
 */
package com.drateLin;

import android.content.DialogInterface;
import android.util.Log;

import me.kiip.sdk.Kiip;

/**
 * Kiip's content listener and the helper's show listener for s3eKiip: a reward's content goes to
 * the native side as s3eKiip.ReceivedContent.
 */
class KiipHandler implements Kiip.OnContentListener, DialogInterface.OnShowListener
{
    private static final String TAG = KiipHandler.class.getSimpleName();

    @Override
    public void onContent(Kiip kiip, String content, int quantity, String transactionId, String signature)
    {
        Log.d(TAG, "content " + content + " x" + quantity + " transaction " + transactionId);
        // The four callback arguments are copied field by field before the native call.
        s3eKiip.ReceivedContent received = new s3eKiip.ReceivedContent();
        received.content = content;
        received.quantity = quantity;
        received.transactionId = transactionId;
        received.signature = signature;
        // An UnsatisfiedLinkError means the native method is not bound yet; the content is then
        // dropped after a log line, with no retry.
        try
        {
            s3eKiip.native_contentReceived(received);
        }
        catch (java.lang.UnsatisfiedLinkError e)
        {
            Log.d(TAG, "Unable to invoke S3EKIIP_CONTENT_RECEIVED callback as it hasn't been registered yet");
        }
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        Log.d(TAG, "showing " + dialog);
    }
}
