/*
 * Scroller whose scrolls all run for mScrollTime milliseconds, 1000 by default. Both startScroll
 * overloads hand that value to the base class in place of any duration the caller asks for.
 */
package com.gallevex.widget.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller  extends Scroller {
    public int mScrollTime = 1000;

    public int getScrollTime() {
        return mScrollTime;
    }

    public void setScrollTime(int scrollTime) {
        this.mScrollTime = scrollTime;
    }

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped. A new setScrollTime value applies only to scrolls
        // started after the call.
        super.startScroll(startX, startY, dx, dy, mScrollTime);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollTime);
    }
}
