package com.gallevex.widget.picker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.gallevex.widget.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final AtomicReference<Date> picked = new AtomicReference<>();

    private android.app.Dialog open(String type, String chosen) {
        DatePickerDialog.newBuilder(activity, picked::set).type(type).dateChose(chosen).textTitle("开始时间").show();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Drags a wheel up by one row, slowly, so it settles on the next item. */
    private static void dragOneUp(WheelView wheel) {
        long t = SystemClock.uptimeMillis();
        float row = wheel.getResources().getDisplayMetrics().scaledDensity * 16 * 2.4f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, 200 - row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 50, 200 - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 50, 200 - row, 0));
        // the wheel settles on its own threads, then tells the listener on the main thread
        for (int i = 0; i < 40; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void timePickedOnTheWheelsReachesTheListener() {
        android.app.Dialog dialog = open("HH:mm", "08:30");
        dragOneUp(dialog.findViewById(R.id.picker_hour));
        dragOneUp(dialog.findViewById(R.id.picker_minute));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("09:31", new SimpleDateFormat("HH:mm").format(picked.get()));
    }

    @Test
    public void dayIsKeptInsideTheMonthWhenTheMonthGetsShorter() {
        android.app.Dialog dialog = open("yyyy-MM-dd", "2023-01-31");
        dragOneUp(dialog.findViewById(R.id.picker_second));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2023-02-28", new SimpleDateFormat("yyyy-MM-dd").format(picked.get()));
    }
}
