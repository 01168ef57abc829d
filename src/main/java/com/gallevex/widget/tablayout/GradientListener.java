/*
 * Lets callers restyle the current and next tab as a page swipe progresses.
 */
package com.gallevex.widget.tablayout;

import android.view.View;

/**
 * tablayout指示器渐变效果
 */

public interface GradientListener {

    void onItemGradient(View currentItem, View nextItem, float positionOffset, IndicatorAnchors indicatorAnchors);

}
