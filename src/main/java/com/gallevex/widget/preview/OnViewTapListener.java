/*
 * Callback for a tap on a View, with its x and y coordinates.
 */
package com.gallevex.widget.preview;

import android.view.View;

public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
