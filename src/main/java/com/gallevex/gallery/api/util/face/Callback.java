/*
 * Receives the bitmap produced by an asynchronous task, which may be null.
 */
package com.gallevex.gallery.api.util.face;

import android.graphics.Bitmap;

public interface Callback {
    void result(Bitmap bitmap);
}
