/*
 * Receives a loaded bitmap with its EXIF data and its input and output paths, or the exception
 * that stopped loading.
 */
package com.gallevex.widget.crop;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {

    void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath);

    void onFailure(Exception bitmapWorkerException);

}
