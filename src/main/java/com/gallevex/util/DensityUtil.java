/*
 * Converts dp to pixels and reports screen size from the context's display metrics, or from the
 * default display's real metrics for the full height.
 */
package com.gallevex.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen-density conversions and screen sizes.
 */
public class DensityUtil {
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, rounded
        // to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The display's full height in pixels, system bars included. */
    public static int getRealScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // Height from resource metrics, which can be less than getRealScreenHeight when system
        // bars are left out.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
