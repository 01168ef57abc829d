/*
 * Moves the indicator to a position interpolated between two tab views.
 */
package com.gallevex.widget.tablayout;

import android.view.View;

/**
 * tablayout指示器锚定
 */

public interface IndicatorAnchors {

    void onItemGradient(View currentItem, View nextItem);

}
