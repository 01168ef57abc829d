package com.gallevex.util;

import android.content.Context;
<<<<<<< HEAD

/**
 * Screen-density conversions.
 */
public class DensityUtil {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
=======
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes.
 */
public class DensityUtil {

    /** The display's full height in pixels, system bars included. */
    public static int getRealScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
>>>>>>> i8
    }
}
