// Shared by the ad network SDK stand-ins in stubs/ (those SDKs are ad services that are not
// served): the plain placeholder an ad shows (a solid shape with the network's name), the dialog
// a full-screen ad shows, and answers on the main thread as an SDK gives them.
package adsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class Placeholder {
    private Placeholder() {
    }

    /** Makes the view a solid block in the network's colour with its name in white; a tap runs onClick. */
    public static void style(TextView view, String network, int color, final Runnable onClick) {
        view.setText(network);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        if (onClick == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
    }

    /** Shows a full-screen ad: a dialog holding the placeholder; a tap on it is a click. */
    public static Dialog show(Context context, String network, int color, Runnable onClick, final Runnable onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        style(view, network, color, onClick);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onClose != null) onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Runs the answer on the main thread, after the call that asked for it has returned. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static boolean isEmpty(String id) {
        return id == null || id.isEmpty();
    }
}
