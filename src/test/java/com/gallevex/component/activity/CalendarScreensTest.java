/*
 * Robolectric tests for the calendar screens: a date picker with lunar labels, a reminder
 * lead-time picker, and the editors for important days and family tasks. Each test starts a screen
 * through its static newInstance call on a plain caller activity. open then takes the intent the
 * app queued and builds that activity from it. answer confirms a picker and feeds its result back
 * under that same stored intent, so it only works right after open has taken the picker's intent.
 * family prepares a signed-in family in the testutil Backend, and calendar reads the stored data
 * back through CalendarViewModel.
 */
package com.gallevex.component.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gallevex.R;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.bean.BigDayEntity;
import com.gallevex.bean.FamilyTaskEntity;
import com.gallevex.bean.TipsTimeEntity;
import com.gallevex.login.app.CreateFamilyActivity;
import com.gallevex.testutil.Backend;
import com.gallevex.viewmodel.CalendarViewModel;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.gallevex.testutil.Wheels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
    /**
     * A bare activity, set up once per test instance, passed as the launching context to every
     * newInstance call; the started intents are read from the application's shadow, not from it.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Finds a day cell by its content description, written like 2026-2-17 with no zero padding.
     * findViewsWithText matches descriptions that contain the text, ignoring case, and the first
     * hit in view order is returned. Callers must pass a date not contained in another shown
     * cell's description. If nothing matches, get(0) throws.
     */
    static View day(Activity screen, String date) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, date, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    /**
     * The intent taken by the latest open; answer hands it to receiveResult so the screen can pair
     * the result with the request it made.
     */
    private Intent request;

    /** Starts the screen the code just asked for, with its intent. */
    private <T extends Activity> T open(Class<T> type) {
        // Pops the next started intent from the queue. The assertion fails if the app started a
        // different screen first, and a null intent fails on getComponent.
        request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Confirms a picker and hands its answer to the screen that asked for it. */
    private void answer(Activity screen, Activity picker) {
        // Clicking the view tagged SURE makes the picker set its result code and intent, which are
        // read right after.
        picker.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Clicks the view tagged SAVE, then blocks in Backend.await until the screen finishes, which
     * it does once the save completes.
     */
    private static void save(Activity screen) {
        screen.getWindow().getDecorView().findViewWithTag("SAVE").performClick();
        Backend.await(screen::isFinishing);
    }

    /** Signs in, creates a family the way the app does, and adds grandma to it; returns the family id. */
    private static String family(String phone) {
        // Signing in queues a start of some next screen; the following line drops it so that later
        // open calls see only the screens the test starts.
        Backend.signIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built with forResult set to true, so creating the family finishes this screen, which the
        // await below relies on.
        CreateFamilyActivity create = Robolectric.buildActivity(CreateFamilyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateFamilyActivity.class).putExtra("forResult", true)).setup().get();
        create.familyNameET.setText("王家");
        create.findViewById(R.id.createBtn).performClick();
        Backend.await(create::isFinishing);
        // The new family's id is taken from the signed-in user's config once creation has
        // finished.
        String homeId = UserConfigs.getInstance().getHomeId();
        // Adds a second user straight into the backend store with phone "1" + phone (for example
        // 113800001101), nickname 奶奶 and role "1". This is why member lists in the tests hold two
        // rows.
        Backend.get().store.families.get(homeId).roles.put(Backend.get().addUser("1" + phone, Backend.PASSWORD, "奶奶"), "1");
        return homeId;
    }

    @Test
    public void opensOnTheGivenDayPagesMonthsShowsLunarDaysAndReturnsThePickedDay() {
        // Opens on 15 January 2026.
        CalendarSelectActivity.newInstance(caller, 0, "2026年1月15日", 1000);
        CalendarSelectActivity screen = open(CalendarSelectActivity.class);
        TextView month = screen.findViewById(R.id.tv_date);
        // The header pads the month to two digits.
        assertEquals("2026年01月份", month.getText().toString());
        screen.findViewById(R.id.iv_next).performClick();
        assertEquals("2026年02月份", month.getText().toString());
        // A day cell shows its number, a newline and a lunar label: 春节 under 17 February and 立春
        // under 4 February.
        assertEquals("17\n春节", ((TextView) day(screen, "2026-2-17")).getText().toString());
        assertEquals("4\n立春", ((TextView) day(screen, "2026-2-4")).getText().toString());
        day(screen, "2026-2-17").performClick();
        screen.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        // The picked day comes back as a serializable Date under DATE_TIME.
        Date picked = (Date) shadowOf(screen).getResultIntent().getSerializableExtra("DATE_TIME");
        assertEquals("2026-02-17", new SimpleDateFormat("yyyy-MM-dd").format(picked));
    }

    @Test
    public void theTimePickedBesideTheDayIsReturnedWithIt() {
        CalendarSelectActivity.newInstance(caller, 0, "2026年1月15日", 1000);
        CalendarSelectActivity screen = open(CalendarSelectActivity.class);
        // Drops the first three characters of the time label, leaving the HH:mm that the hour
        // arithmetic below relies on.
        String opened = screen.mTvSelectTime.getText().toString().substring(3);
        screen.mTvSelectTime.performClick();
        // Runs the main looper so the time dialog posted by the click is shown before it is read.
        ShadowLooper.idleMainLooper();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        Wheels.dragOneUp((com.gallevex.widget.picker.WheelView) picker.findViewById(com.gallevex.widget.R.id.picker_hour));
        picker.findViewById(com.gallevex.widget.R.id.btn_confirm).performClick();
        screen.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        Date picked = (Date) shadowOf(screen).getResultIntent().getSerializableExtra("DATE_TIME");
        // Expects the hour moved up by one with wrap-around. For example, an opening time of 23:05
        // gives (23 + 1) % 24 = 0, so the expected value is "2026-01-15 00:05": the date does not
        // roll over.
        String hour = String.format("%02d", (Integer.parseInt(opened.substring(0, 2)) + 1) % 24);
        assertEquals("2026-01-15 " + hour + opened.substring(2), new SimpleDateFormat("yyyy-MM-dd HH:mm").format(picked));
    }

    @Test
    public void reminderPickerReturnsTheChosenLeadTimesAndNoReminderStandsAlone() {
        // Opens with 1440 minutes already chosen, using the all-day set of lead times.
        SelectTipsTimeMoreActivity.newInstance(caller, true, "1440", TipsTimeEntity.getAllDayTimeType());
        SelectTipsTimeMoreActivity screen = open(SelectTipsTimeMoreActivity.class);
        android.support.v7.widget.RecyclerView list = screen.findViewById(R.id.mList);
        // Rows exist only after layout, so each click first lays the list out. Row 3 adds 10080 to
        // the chosen 1440.
        laidOut(list).getChildAt(3).performClick();
        assertEquals("[1440, 10080]", minutes(screen));
        // Row 0 clears every other choice and leaves only 0.
        laidOut(list).getChildAt(0).performClick();
        assertEquals("[0]", minutes(screen));
        // Row 2 replaces the lone 0, giving [2880].
        laidOut(list).getChildAt(2).performClick();
        assertEquals("[2880]", minutes(screen));
        // The picker returns result code 3 rather than RESULT_OK.
        assertEquals(3, shadowOf(screen).getResultCode());
    }

    /** Lays a list out (binding its rows) as a 1080x1920 screen would. */
    static android.support.v7.widget.RecyclerView laidOut(android.support.v7.widget.RecyclerView list) {
        // EXACTLY specs force the list to a 1080x1920 size, so the RecyclerView binds as many rows
        // as fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String minutes(Activity screen) {
        // Lays the list out again so the rows bound after the last click are current before
        // confirming.
        laidOut(screen.findViewById(R.id.mList));
        // Each call confirms again and reads a fresh result intent, so it can be called after
        // every click.
        screen.getWindow().getDecorView().findViewWithTag("SURE").performClick();
        ArrayList<TipsTimeEntity> chosen = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("RESULT");
        ArrayList<Integer> m = new ArrayList<>();
        for (TipsTimeEntity t : chosen) m.add(t.getMinutes());
        // Sorting makes the string independent of the order in which the lead times were picked.
        java.util.Collections.sort(m);
        return m.toString();
    }

    @Test
    public void newImportantDayOnALunarDateIsSavedThenEditedAndDeleted() {
        String homeId = family("13800001101");
        // TYPE_NEW with no entity opens an empty form.
        NewBigDayActivity.newInstance(caller, caller, 1, NewBigDayActivity.TYPE_NEW, null);
        NewBigDayActivity screen = open(NewBigDayActivity.class);
        screen.taskTypeLL.performClick();
        // The type picker is confirmed without a change; its default is what saves as typeName 生日
        // below.
        answer(screen, open(SelectDayTypeActivity.class));
        screen.taskMemberLL.performClick();
        SelectAddMemberActivity members = open(SelectAddMemberActivity.class);
        // Waits for two member rows, the signed-in user and the grandma added by family, before
        // clicking the second.
        Backend.await(() -> laidOut(members.findViewById(R.id.mList)).getChildCount() == 2);
        ((RecyclerView) members.findViewById(R.id.mList)).getChildAt(1).performClick();
        // Lays the list out again so the clicked row is rebound before the picker is confirmed.
        laidOut(members.findViewById(R.id.mList));
        answer(screen, members);
        screen.tipsTimeLL.performClick();
        SelectTipsTimeMoreActivity tips = open(SelectTipsTimeMoreActivity.class);
        // Clicking row 1 here leads to the saved remind value 1440,10080.
        laidOut(tips.findViewById(R.id.mList)).getChildAt(1).performClick();
        laidOut(tips.findViewById(R.id.mList));
        answer(screen, tips);
        screen.taskDateLL.performClick();
        // Switches the date dialog to the lunar calendar, then confirms it.
        ShadowDialog.getLatestDialog().findViewById(com.gallevex.widget.R.id.lunarTV).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.gallevex.widget.R.id.confirmBtn).performClick();
        ((EditText) screen.contentET).setText("去看奶奶");
        save(screen);
        assertEquals("重要日子已创建", ShadowToast.getTextOfLatestToast());
        // Takes the one stored important day.
        JSONObject stored = Backend.get().calendar.importantdays.values().iterator().next();
        // Joins five stored fields with | so one assertion checks them all: type, member,
        // showCalendar "0", the lead times and the remark.
        assertEquals("生日|奶奶|0|1440,10080|去看奶奶", stored.getString("typeName") + "|" + stored.getString("name") + "|"
                + stored.getString("showCalendar") + "|" + stored.getString("remind") + "|" + stored.getString("remark"));
        // The stored date is exactly what the screen shows.
        assertEquals(screen.dateTV.getText().toString(), stored.getString("date"));

        // Reads back through the view model; the title joins the member name and the type as
        // 奶奶的生日.
        BigDayEntity day = calendar(homeId).getImportantdays().get(0);
        assertEquals("奶奶的生日", day.getTitle());
        // TYPE_CHECK with the stored entity opens that day for editing.
        NewBigDayActivity.newInstance(caller, caller, 1, NewBigDayActivity.TYPE_CHECK, day);
        NewBigDayActivity edit = open(NewBigDayActivity.class);
        // The lead times come back as labels joined by 、.
        assertEquals("1天前、1周前", edit.tipsTimeTV.getText().toString());
        ((EditText) edit.contentET).setText("全家去看奶奶");
        save(edit);
        // This reads the same object taken before the edit, so it holds only if the backend
        // updates that record in place.
        assertEquals("全家去看奶奶", stored.getString("remark"));
        NewBigDayActivity.newInstance(caller, caller, 1, NewBigDayActivity.TYPE_CHECK, day);
        open(NewBigDayActivity.class).deleteBtn.performClick();
        Backend.await(() -> Backend.get().calendar.importantdays.isEmpty());
    }

    @Test
    public void aTaskStartingInTheLastHourEndsThatDayAfterItsStart() {
        family("13800001209");
        NewFamilyTaskActivity.newInstance(caller, caller, 1, 1, new FamilyTaskEntity("2026-12-14 23:30", "2026-12-14 23:30"));
        NewFamilyTaskActivity screen = open(NewFamilyTaskActivity.class);
        // Turning the switch off shows start and end times.
        screen.mSwitch.setChecked(false);
        assertEquals("23:30", screen.startTimeTV.getText().toString());
        // A start of 23:30 keeps its end on that same day, ending at 23:59 instead of running past
        // midnight.
        assertEquals("23:59", screen.endTimeTV.getText().toString());
    }

    @Test
    public void newFamilyTaskIsSavedRepeatingDailyThenFinishedForOneDayAndDeleted() {
        String homeId = family("13800001201");
        NewFamilyTaskActivity.newInstance(caller, caller, 1, 1, new FamilyTaskEntity("2026-12-14 09:30", "2026-12-14 09:30"));
        NewFamilyTaskActivity screen = open(NewFamilyTaskActivity.class);
        // 2人 means both family members have loaded as participants.
        Backend.await(() -> "2人".equals(screen.joinCountTV.getText().toString()));
        screen.taskContentET.setText("买菜");
        // For this task the date row opens the calendar picker.
        screen.allDayTimeTV.performClick();
        CalendarSelectActivity date = open(CalendarSelectActivity.class);
        day(date, "2026-12-20").performClick();
        answer(screen, date);
        assertEquals("2026-12-20", screen.allDayTimeTV.getText().toString());
        screen.repeatLL.performClick();
        android.app.Dialog repeat = ShadowDialog.getLatestDialog();
        // Dragging the repeat wheel up by one step selects 每天.
        Wheels.dragOneUp((com.gallevex.widget.picker.WheelView) repeat.findViewById(R.id.repeatWV));
        repeat.findViewById(R.id.confirmTV).performClick();
        assertEquals("每天", screen.repeatTV.getText().toString());
        screen.chooseJoinMemberTV.performClick();
        SelectMemberActivity members = open(SelectMemberActivity.class);
        // Confirmed with its default selection once both rows are bound; the saved task lists 奶奶
        // as a participant.
        Backend.await(() -> laidOut(members.findViewById(R.id.mList)).getChildCount() == 2);
        answer(screen, members);
        save(screen);
        assertEquals("家事已创建", ShadowToast.getTextOfLatestToast());
        JSONObject stored = Backend.get().calendar.matters.values().iterator().next();
        // Stored: all-day "1", a start at midnight of the picked day, repeat "1" for daily, and a
        // 1440-minute reminder.
        assertEquals("买菜|1|2026-12-20 00:00:00|1|1440", stored.getString("content") + "|" + stored.getString("is_all_day") + "|"
                + stored.getString("start_date") + "|" + stored.getString("repeat") + "|" + stored.getString("remind"));

        FamilyTaskEntity task = calendar(homeId).getMatters().get(0);
        assertEquals("奶奶", task.getUsers().get(0).getNickname());
        // This overload opens the saved task as seen on 2026-12-20.
        NewFamilyTaskActivity.newInstance(caller, caller, "2026-12-20", 1, 2, task);
        NewFamilyTaskActivity check = open(NewFamilyTaskActivity.class);
        assertEquals("每天", check.repeatTV.getText().toString());
        // Marks the task finished for that day; calendar, which reads 2026-12-20, then reports
        // finished as "1".
        check.tagFinishedBtn.performClick();
        Backend.await(check::isFinishing);
        assertEquals("1", calendar(homeId).getMatters().get(0).getFinished());
        NewFamilyTaskActivity.newInstance(caller, caller, "2026-12-20", 1, 2, task);
        open(NewFamilyTaskActivity.class).deleteBtn.performClick();
        Backend.await(() -> Backend.get().calendar.matters.isEmpty());
    }


    /**
     * Builds a fresh view model on each call, so the value awaited can only come from this
     * request. It always queries 2026-12-20, which is the date the saved items are read back on.
     */
    private com.gallevex.bean.CalendarListEntity calendar(String homeId) {
        CalendarViewModel model = new CalendarViewModel(RuntimeEnvironment.getApplication());
        model.getCalendarList(caller, homeId, "2026-12-20");
        Backend.await(() -> model.getCalendarListObservable().getValue() != null);
        return model.getCalendarListObservable().getValue();
    }
}
