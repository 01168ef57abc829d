/*
 * Notifies a listener when the crop aspect ratio changes to a new value.
 */
package com.gallevex.widget.crop;

public interface CropBoundsChangeListener {

    void onCropAspectRatioChanged(float cropRatio);

}
