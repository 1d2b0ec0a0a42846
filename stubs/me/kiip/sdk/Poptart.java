// Stand-in for the Kiip SDK's reward popup (me.kiip.sdk.Poptart), which is not served: a plain
// dialog on the activity that offers a moment's reward; claiming it hands the reward to Kiip's
// content listener. dismiss() and cancel() reach its OnDismissListener as a dialog's do.
package me.kiip.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Poptart implements DialogInterface {
    private final Kiip kiip;
    private final String momentId;
    private Object tag;
    private OnDismissListener onDismissListener;
    private AlertDialog dialog;

    Poptart(Kiip kiip, String momentId) {
        this.kiip = kiip;
        this.momentId = momentId;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setOnDismissListener(final OnDismissListener listener) {
        onDismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener == null ? null : d -> listener.onDismiss(this));
        }
    }

    public void show(Context context, boolean animated) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("Reward")
                .setMessage("You earned a reward for " + momentId)
                .setPositiveButton("Claim", (d, which) -> kiip.claim(momentId))
                .create();
        setOnDismissListener(onDismissListener);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void cancel() {
        if (dialog != null) dialog.cancel();
    }

    @Override
    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public String toString() {
        return "Poptart(" + momentId + ")";
    }
}
