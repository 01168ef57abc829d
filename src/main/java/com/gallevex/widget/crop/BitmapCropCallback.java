/*
 * Receives the crop result, either the output Uri with the crop offset and size, or the failure.
 */
package com.gallevex.widget.crop;

import android.net.Uri;

public interface BitmapCropCallback {

    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
