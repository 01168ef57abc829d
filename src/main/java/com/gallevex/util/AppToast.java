/*
 * Shows toasts three ways: a standard Toast.makeText with a chosen or short duration, a toast with
 * a hand-built view of an icon over text, and a makeText toast moved to the middle of the screen.
 */
package com.gallevex.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The app's toasts: plain short ones, and centred ones with an icon ({@link #showCustomText}) or without
 * ({@link #showCustomText1}).
 */
public class AppToast {

    public static void showShortText(Context context, String text) {
        // Defaults the duration to Toast.LENGTH_SHORT.
        showShortText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void makeShortToast(Context context, String text) {
        showShortText(context, text);
    }

    public static void showCustomText(Context context, int icon, String text) {
        // Builds the toast's view by hand: the icon resource above the text, both centred in a
        // vertical LinearLayout.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        layout.addView(image);
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        // A Toast made with new has no view of its own, so setView must come before show.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showCustomText1(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity CENTER with zero offsets places the toast in the middle of the screen instead of
        // its usual spot.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
