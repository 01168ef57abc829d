package com.gallevex.testutil;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.gallevex.widget.picker.WheelView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** Drags a WheelView as a finger does and waits until it has settled and told its listener. */
public final class Wheels {
    private Wheels() {
    }

    /** Drags the wheel up by one row, slowly, so it settles on the next item. */
    public static void dragOneUp(WheelView wheel) {
        long t = SystemClock.uptimeMillis();
        // The drag covers exactly one row height, at x = 50 from y = 200.
        float row = wheel.itemHeight;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        // Events spaced a second apart keep the speed low, so the release settles on the next item
        // instead of flinging further.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 200 - row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, 200 - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, 200 - row, 0));
        // the wheel settles on its own threads, then tells the listener on the main thread
        for (int i = 0; i < 300 && (i < 30 || Math.abs(wheel.totalScrollY - Math.round(wheel.totalScrollY / row) * row) > 0.5f); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Gives the listener call posted after settling time to run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }
}
