/*
 * Reads the w and h query parameters of an image URL as integers, so ?w=640&h=480 gives {640,
 * 480}, and any failure, a missing parameter included, gives {0, 0}.
 */
package com.gallevex.familybook;

import android.net.Uri;

public class Util {

    public static int[] parseImageSizeFromUrl(String imageUrl) {
        try {
            Uri uri = Uri.parse(imageUrl);
            String w = uri.getQueryParameter("w");
            String h = uri.getQueryParameter("h");
            return new int[]{Integer.parseInt(w), Integer.parseInt(h)};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

}
