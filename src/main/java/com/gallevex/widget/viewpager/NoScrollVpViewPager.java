/*
 * VpViewPager that cannot be paged by swiping. It never takes touches from its children, and it
 * consumes every touch that reaches it without passing it on to the paging code, so pages change
 * only through calls such as setCurrentItem.
 */
package com.gallevex.widget.viewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollVpViewPager extends VpViewPager {
    public NoScrollVpViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollVpViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true without calling super claims the gesture but never starts a drag.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
}
