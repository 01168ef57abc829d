package com.gallevex.gallery.utils;

import android.graphics.Bitmap;

/**
 * Software blur: a box blur of the given radius, run across rows then columns.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        // Works on src itself only when allowed and src is mutable; otherwise it works on an
        // ARGB_8888 copy, so the return value must be used.
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the bitmap unblurred, still a copy when one was made.
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        pass(pix, w, h, 1, w, radius);
        pass(pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each pixel with its neighbours within radius along one axis (step apart), lines `next` apart. */
    private static void pass(int[] pix, int len, int lines, int step, int next, int radius) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            // The line is copied first, so the averages use values this pass has not yet changed.
            for (int i = 0; i < len; i++) line[i] = pix[l * next + i * step];
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges, so n shrinks there; e.g. radius 2 at i 0
                // averages 3 pixels.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = line[k];
                    // >>> for alpha, since it lies in the sign bit.
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                pix[l * next + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
