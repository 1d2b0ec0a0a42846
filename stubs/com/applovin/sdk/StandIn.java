// Stand-in helper for the AppLovin SDK (com.applovin), which is an ad service and not served: it
// answers on the main thread and draws plain placeholders (a solid shape with the network's name)
// in place of the service's ads.
package com.applovin.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import adcdn.PlaceholderImages;

public class StandIn {
    public static final String NAME = "AppLovin";
    public static final int COLOR = 0xFF00796B;

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static TextView view(Context context, String text) {
        return style(new TextView(context), text);
    }

    public static TextView style(TextView view, String text) {
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(COLOR);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Shows a full-screen placeholder; dismissing it (its button or back) runs closed. */
    public static void showInterstitial(Context context, final Runnable closed) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(view(context, NAME + " interstitial"), new LinearLayout.LayoutParams(-1, 0, 1));
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> closed.run());
        dialog.show();
    }

    /** A placeholder image of the network's, on the stand-in of its image server. */
    public static String image(String name) {
        return PlaceholderImages.url(NAME.toLowerCase() + "-" + name, COLOR);
    }
}
