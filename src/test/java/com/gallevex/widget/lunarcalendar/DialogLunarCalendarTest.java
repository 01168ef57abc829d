/*
 * Checks the confirm path of DialogLunarCalendar under Robolectric. open() shows the dialog seeded
 * with 1990-06-29 and records every listener call in results as {calendar, isGregorian, text}. One
 * test confirms in solar mode and checks the date, the flag and the lunar text. The other switches
 * to lunar mode and checks that the month wheel sits on the leap month, then confirms and expects
 * the same solar date with the flag false and the lunar day.
 */
package com.gallevex.widget.lunarcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.gallevex.widget.R;
import com.gallevex.widget.lunarcalendar.view.DialogLunarCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogLunarCalendarTest {
    /**
     * Each listener call is appended here, so index 0 is the first confirm; JUnit builds a new
     * instance for each test, so the list starts empty each time.
     */
    private final List<Object[]> results = new ArrayList<>();

    /** Opens the dialog the way CreateCareAccountActivity.showInDialog does, on 1990-06-29. */
    private DialogLunarCalendar open() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLunarCalendar dialog = new DialogLunarCalendar(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setLunarCalendarListener((calendar, isGregorian, text) -> results.add(new Object[]{calendar, isGregorian, text}));
        dialog.show();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse("1990-06-29"));
        dialog.initCalendar(calendar, true);
        return dialog;
    }

    private String day(int i) {
        // Formats the Calendar of the i-th result as yyyy-MM-dd so a test can compare it with a
        // plain string.
        return new SimpleDateFormat("yyyy-MM-dd").format(((Calendar) results.get(i)[0]).getTime());
    }

    @Test
    public void pickedDayComesBackAsSolarDateAndLunarText() throws Exception {
        DialogLunarCalendar dialog = open();
        dialog.findViewById(R.id.confirmBtn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1990-06-29", day(0));
        assertEquals(true, results.get(0)[1]);
        // For 1990-06-29 the expected text names the leap fifth lunar month and day seven.
        assertEquals("1990年闰五月初七", results.get(0)[2]);
    }

    @Test
    public void lunarModeShowsTheSameDayOnLunarWheelsIncludingALeapMonth() throws Exception {
        DialogLunarCalendar dialog = open();
        dialog.findViewById(R.id.lunarTV).performClick();
        com.gallevex.widget.picker.WheelView month = dialog.findViewById(R.id.picker_month);
        // The adapter item at the wheel's current position must be the leap-month label, not the
        // plain fifth month, for the lunar wheels to show the same day.
        assertEquals("闰五月", month.getAdapter().getItem(month.getCurrentItem()));
        dialog.findViewById(R.id.confirmBtn).performClick();
        assertEquals("1990-06-29", day(0));
        assertEquals(false, results.get(0)[1]);
        // In lunar mode the returned Calendar also carries the lunar day under the dialog's
        // LUNAR_DAY field; here it is 7, matching the text in the solar test.
        assertEquals(7, ((Calendar) results.get(0)[0]).get(DialogLunarCalendar.LUNAR_DAY));
    }
}
