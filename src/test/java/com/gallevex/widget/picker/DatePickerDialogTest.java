/*
 * Robolectric tests of DatePickerDialog. The dialog is built with a format string and a start
 * value, changed by dragging its wheels with Wheels.dragOneUp, and confirmed. The chosen Date
 * reaches `picked` through the listener and is checked after formatting it back. One test also
 * takes the screen through the background, including parcelling its saved state, while the dialog
 * is open.
 */
package com.gallevex.widget.picker;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.gallevex.widget.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import com.gallevex.testutil.Wheels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own activity and an empty
     * `picked`.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final AtomicReference<Date> picked = new AtomicReference<>();

    private android.app.Dialog open(String type, String chosen) {
        DatePickerDialog.newBuilder(activity, picked::set).type(type).dateChose(chosen).textTitle("开始时间").show();
        // show() posts its work, so the looper is idled before the latest dialog is taken.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }


    @Test
    public void timePickedOnTheWheelsReachesTheListener() {
        // One drag up on each wheel moves it one step: 08 becomes 09 and 30 becomes 31, giving
        // "09:31".
        android.app.Dialog dialog = open("HH:mm", "08:30");
        Wheels.dragOneUp(dialog.findViewById(R.id.picker_hour));
        Wheels.dragOneUp(dialog.findViewById(R.id.picker_minute));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("09:31", new SimpleDateFormat("HH:mm").format(picked.get()));
    }

    @Test
    public void anOpenPickerDoesNotCrashTheScreenGoingToTheBackground() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        DatePickerDialog.newBuilder(screen.get(), picked::set).type("yyyy-MM-dd").dateChose("2023-01-31").show();
        ShadowLooper.idleMainLooper();
        Bundle state = new Bundle();
        // Parcelling the saved state is where a value that cannot be written would throw, so the
        // test does it as the system would.
        screen.pause().saveInstanceState(state).stop();
        Parcel parcel = Parcel.obtain(); // the system parcels the saved state of a stopped screen
        state.writeToParcel(parcel, 0);
        parcel.recycle();
        screen.restart().resume();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The dialog survives the round trip and still hands back its start value.
        assertEquals("2023-01-31", new SimpleDateFormat("yyyy-MM-dd").format(picked.get()));
    }

    @Test
    public void dayIsKeptInsideTheMonthWhenTheMonthGetsShorter() {
        android.app.Dialog dialog = open("yyyy-MM-dd", "2023-01-31");
        // In the yyyy-MM-dd layout this drag moves January to February. 2023 is not a leap year,
        // so day 31 must be clamped to 28.
        Wheels.dragOneUp(dialog.findViewById(R.id.picker_second));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2023-02-28", new SimpleDateFormat("yyyy-MM-dd").format(picked.get()));
    }
}
