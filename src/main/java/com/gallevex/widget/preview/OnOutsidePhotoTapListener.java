/*
 * Callback for a tap outside the photo, given only the ImageView.
 */
package com.gallevex.widget.preview;

import android.widget.ImageView;

/**
 * 照片之外点击监听器
 */
public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
