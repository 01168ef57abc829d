/*
 * Checks the calendar screen against the in-process Backend fake. Each test signs in its own
 * account, creates a family, makes it the current home in UserConfigs and seeds calendar records
 * under its own keys. It then opens the screen and waits for the view model or adapters to fill.
 * Starts are indirect: newInstance only asks for a start, and next() pops that intent so the real
 * activity can be built from it. Seeded records are removed in finally blocks, because every test
 * reads the same Backend.get() maps and a leftover record would change another test's counts.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.login.app.FirstGuideActivity;
import com.gallevex.testutil.Backend;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    /**
     * Pops the oldest recorded activity start, or null when none is left. Each call consumes one
     * intent, so calls must match the starts in order.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theDaysTasksAndImportantDaysShowAndPagingAMonthReloads() {
        Backend.signIn("13910000001");
        // Signing in starts a follow-up screen. Popping it here keeps it from being taken later as
        // the calendar's intent.
        next();
        String uid = Backend.get().store.byAccount("13910000001").uid;
        String homeId = Backend.get().store.addFamily("王家", uid).id;
        // The seeded records carry this homeId. Making it the current home lines the screen's
        // query up with them.
        com.gallevex.base.common.UserConfigs.getInstance().setHomeId(homeId);
        LocalDate today = LocalDate.now();
        // The task is all-day and non-repeating, and its start and end dates are filled in below.
        // Its remind value is a string of minutes.
        JSONObject task = JSONObject.parseObject("{id:'1',from:'calendar',content:'买菜',participants:'',family_visible:'1',is_all_day:'1',repeat:'0',remind:'1440'}");
        task.put("uid", uid);
        task.put("homeId", homeId);
        // Spanning today from 00:00:00 to 23:59:00 places the task on the date the screen first
        // shows. That is why one task is expected before paging.
        task.put("start_date", today + " 00:00:00");
        task.put("end_date", today + " 23:59:00");
        Backend.get().calendar.matters.put("job1-task", task);
        JSONObject day = JSONObject.parseObject("{importantdayId:'2',typeName:'生日',name:'奶奶',showCalendar:'1',remind:'10080',remark:''}");
        day.put("uid", uid);
        day.put("familyId", homeId);
        // Three days ahead, seventy years back. If today is day 10 of a month, solarDate is day 13
        // seventy years earlier. It is still expected in the important-day list on the first load.
        day.put("solarDate", today.plusDays(3).minusYears(70).toString());
        Backend.get().calendar.importantdays.put("job1-day", day);

        // The finally block removes the seeded records even when an assertion inside openAndPage
        // fails.
        try {
            openAndPage();
        } finally {
            Backend.get().calendar.matters.remove("job1-task");
            Backend.get().calendar.importantdays.remove("job1-day");
        }
    }

    @Test
    public void tappingAnotherDayOfTheMonthShowsThatDaysTasks() {
        Backend.signIn("13910000002");
        next();
        String uid = Backend.get().store.byAccount("13910000002").uid;
        String homeId = Backend.get().store.addFamily("李家", uid).id;
        com.gallevex.base.common.UserConfigs.getInstance().setHomeId(homeId);
        // Takes day 3 of the current month, or day 6 when today is the 3rd. The tapped date
        // therefore always differs from the starting date and always exists in every month.
        LocalDate day = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 3 ? 6 : 3);
        JSONObject task = JSONObject.parseObject("{id:'3',from:'calendar',content:'交水费',participants:'',family_visible:'1',is_all_day:'1',repeat:'0',remind:'1440'}");
        task.put("uid", uid);
        task.put("homeId", homeId);
        task.put("start_date", day + " 00:00:00");
        task.put("end_date", day + " 23:59:00");
        Backend.get().calendar.matters.put("job1-day3", task);
        try {
            CalendarActivity.newInstance(Robolectric.buildActivity(Activity.class).setup().get());
            CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class, next()).setup().get();
            // The tap only starts after the first load has produced a list, so it is not racing
            // the initial load.
            Backend.await(() -> screen.calendarViewModel.getCalendarListObservable().getValue() != null);
            // After this click the calendar is expanded to the whole month, so the chosen day's
            // cell can be found even outside the current week.
            screen.findViewById(R.id.iv_expand_change).performClick();
            ArrayList<View> cell = new ArrayList<>();
            // Cells are matched by content description in y-M-d form without zero padding; for
            // example, month 2 and day 3 give ...-2-3. This differs from LocalDate's padded
            // toString.
            screen.getWindow().getDecorView().findViewsWithText(cell, day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(),
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            // get(0) throws if no cell carries that description.
            cell.get(0).performClick();
            Backend.await(() -> screen.mFamilyTaskAdapter.getDataList().size() == 1);
            assertEquals("交水费", screen.mFamilyTaskAdapter.getDataList().get(0).getContent());
        } finally {
            Backend.get().calendar.matters.remove("job1-day3");
        }
    }

    /**
     * Opens the calendar, checks the first load, then expands to the month and pages forward.
     */
    private static void openAndPage() {
        CalendarActivity.newInstance(Robolectric.buildActivity(Activity.class).setup().get());
        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class, next()).setup().get();
        // Opening the calendar also starts FirstGuideActivity. It must be the next recorded start.
        assertEquals(FirstGuideActivity.class.getName(), next().getComponent().getClassName());
        Backend.await(() -> screen.mFamilyTaskAdapter.getDataList().size() == 1);
        // The counter label follows the adapter size: one seeded task gives 共1条.
        assertEquals("共1条", screen.familyTaskHolder.mTvTodoCount.getText().toString());
        // The important-day title is built from the seeded name and typeName, joined by 的.
        assertEquals("奶奶的生日", screen.mBigDayAdapter.getDataList().get(0).getTitle());

        screen.findViewById(R.id.iv_expand_change).performClick();
        assertTrue(screen.mCalendarLayout.isExpand());
        // Paging to the next month drops the task, which only covers today. The list empties and
        // the counter falls to 共0条.
        screen.findViewById(R.id.iv_next).performClick();
        Backend.await(() -> screen.mFamilyTaskAdapter.getDataList().isEmpty());
        assertEquals("共0条", screen.familyTaskHolder.mTvTodoCount.getText().toString());
    }
}
