// Stands in for SmartCropper (me.pqpo.smartcropperlib, native edge scan): answers the image's own corners.
package me.pqpo.smartcropperlib;

import android.graphics.Bitmap;
import android.graphics.Point;

public class SmartCropper {
    /** The photo's four corners, clockwise from top-left. */
    public static Point[] scan(Bitmap bmp) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        return new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
    }
}
