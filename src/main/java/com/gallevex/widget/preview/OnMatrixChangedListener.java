/*
 * Single callback receiving a RectF when a matrix change is reported.
 */
package com.gallevex.widget.preview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
