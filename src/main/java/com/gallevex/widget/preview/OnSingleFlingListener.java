/*
 * Fling callback with two MotionEvents and both velocities, returning a boolean.
 */
package com.gallevex.widget.preview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
