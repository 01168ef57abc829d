/*
 * Callback reporting a scale factor and the focus point it applies around.
 */
package com.gallevex.widget.preview;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
