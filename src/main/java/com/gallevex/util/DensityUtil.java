package com.gallevex.util;

import android.content.Context;

/**
 * Screen-density conversions.
 */
public class DensityUtil {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
