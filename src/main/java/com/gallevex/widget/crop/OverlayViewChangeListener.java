/*
 * Notifies a listener with the new crop rectangle each time it is updated.
 */
package com.gallevex.widget.crop;

import android.graphics.RectF;

public interface OverlayViewChangeListener {

    void onCropRectUpdated(RectF cropRect);

}
