package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.bean.TipsTimeEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarSelectActivityTest {
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    static View day(Activity screen, String date) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, date, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void opensOnTheGivenDayPagesMonthsShowsLunarDaysAndReturnsThePickedDay() {
        CalendarSelectActivity.newInstance(caller, 0, "2026年1月15日", 1000);
        CalendarSelectActivity screen = open(CalendarSelectActivity.class);
        TextView month = screen.findViewById(R.id.tv_date);
        assertEquals("2026年01月份", month.getText().toString());
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals("2026年02月份", month.getText().toString());
        assertEquals("17\n春节", ((TextView) day(screen, "2026-2-17")).getText().toString());
        assertEquals("4\n立春", ((TextView) day(screen, "2026-2-4")).getText().toString());
        day(screen, "2026-2-17").performClick();
        screen.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        Date picked = (Date) shadowOf(screen).getResultIntent().getSerializableExtra("DATE_TIME");
        assertEquals("2026-02-17", new SimpleDateFormat("yyyy-MM-dd").format(picked));
    }

    @Test
    public void reminderPickerReturnsTheChosenLeadTimesAndNoReminderStandsAlone() {
        SelectTipsTimeMoreActivity.newInstance(caller, true, "1440", TipsTimeEntity.getAllDayTimeType());
        Intent intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectTipsTimeMoreActivity screen = Robolectric.buildActivity(SelectTipsTimeMoreActivity.class, intent).setup().get();
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.mList);
        laidOut(list).getChildAt(3).performClick();
        assertEquals("[1440, 10080]", minutes(screen));
        laidOut(list).getChildAt(0).performClick();
        assertEquals("[0]", minutes(screen));
        laidOut(list).getChildAt(2).performClick();
        assertEquals("[2880]", minutes(screen));
        assertEquals(3, shadowOf(screen).getResultCode());
    }

    /** Lays a list out (binding its rows) as a 1080x1920 screen would. */
    static android.support.v7.widget.RecyclerView laidOut(android.support.v7.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String minutes(Activity screen) {
        laidOut(screen.findViewById(R.id.mList));
        screen.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        ArrayList<TipsTimeEntity> chosen = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("RESULT");
        ArrayList<Integer> m = new ArrayList<>();
        for (TipsTimeEntity t : chosen) m.add(t.getMinutes());
        java.util.Collections.sort(m);
        return m.toString();
    }
}
