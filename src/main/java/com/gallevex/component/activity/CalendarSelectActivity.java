/*
 * Lets the user pick a day on a month calendar and a time of day, and returns both as one Date
 * extra under DATE_TIME with RESULT_OK. loadData parses the caller's optional start date, a string
 * with 年/月/日 markers, and scrolls the calendar to it. The calendar listeners keep curYear,
 * curMonth and curDate in step with the view, and the time picker updates selectedDate. The
 * confirm button in the title bar merges them: the time comes from selectedDate and the day fields
 * come from the cur* fields.
 */
package com.gallevex.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallevex.R;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.calendarview.CalendarView;
import com.gallevex.util.log.LogUtil;
import com.gallevex.widget.picker.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarSelectActivity extends BaseActivity implements CalendarView.OnMonthChangeListener,
        View.OnClickListener, CalendarView.OnCalendarSelectListener {
    public static final String TAG = "CalendarSelectActivity";
    /**
     * The time label shows an AM/PM marker, a space and a 24-hour HH:mm. onClick strips the first
     * three characters of this text to hand the picker just the HH:mm part.
     */
    public static SimpleDateFormat sdfTime = new SimpleDateFormat("aa HH:mm");

    public static final String DATE_TIME = "DATE_TIME";
    public String currentDate;
    public int curYear;
    public int curMonth;
    public int curDate;

    public CalendarView mCalendarView;
    public TextView mTvDate;
    public TextView mTvSelectTime;
    /**
     * Holds the picked time of day. It starts as now, so confirming without opening the time
     * picker uses the current time.
     */
    public Date selectedDate = new Date();

    /**
     * 创建该界面
     *
     * @param context    上下文对象
     */
    public static void newInstance(Activity context, int chooseType, String date, int requestCode) {
        Intent intent = new Intent(context, CalendarSelectActivity.class);
        intent.putExtra("chooseType", chooseType);
        intent.putExtra("date", date);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().addTextView("确定", R.color.gray_4d4d4d, R.color.white, "SURE", true, v -> {
            Calendar calendar = Calendar.getInstance();
            // setTime must come first. It carries the hour and minute from selectedDate, and the
            // next set call then overwrites only year, month and day. Calendar months are
            // zero-based while curMonth is one-based, so month 7 is set as index 6.
            calendar.setTime(selectedDate);
            calendar.set(curYear, curMonth - 1, curDate);
            Intent intent = new Intent();
            intent.putExtra(DATE_TIME, calendar.getTime());
            setResult(RESULT_OK, intent);
            this.finish();
        });
        mCalendarView = (CalendarView) view.findViewById(R.id.calendarView);
        // 设置月份滚动监听
        mCalendarView.setOnMonthChangeListener(this);
        // 设置日期选择监听
        mCalendarView.setOnCalendarSelectListener(this);
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mTvSelectTime = (TextView) view.findViewById(R.id.tv_select_time);
        mTvSelectTime.setText(sdfTime.format(new Date()));
        mTvSelectTime.setOnClickListener(this);
        view.findViewById(R.id.iv_privious).setOnClickListener(this);
        view.findViewById(R.id.iv_next).setOnClickListener(this);
    }

    @Override
    public Object layout() {
        return R.layout.activity_calendar_select;
    }

    @Override
    public void loadData() {
        currentDate = mIntent.getStringExtra("date");
        // The defaults come from the calendar view's current day. An empty date extra leaves the
        // view where it is.
        curYear = mCalendarView.getCurYear();
        curMonth = mCalendarView.getCurMonth();
        curDate = mCalendarView.getCurDay();
        if (!TextUtils.isEmpty(currentDate)) {
            try {
                // Each marker becomes '-', so a value with 年, 月 and 日 splits into year, month and
                // day at indices 0, 1 and 2. The trailing '-' left by 日 adds no element, because
                // split drops trailing empty strings. A malformed value throws and is only logged,
                // possibly after some fields were already overwritten.
                currentDate = currentDate.replace("年", "-");
                currentDate = currentDate.replace("月", "-");
                currentDate = currentDate.replace("日", "-");
                curYear = Integer.parseInt(currentDate.split("-")[0]);
                curMonth = Integer.parseInt(currentDate.split("-")[1]);
                curDate = Integer.parseInt(currentDate.split("-")[2]);
                mCalendarView.scrollToCalendar(curYear, curMonth, curDate);
            } catch (Exception e) {
                LogUtil.e(TAG + e.getMessage());
            }
        }
        // The year is padded to width 4, and a month below 10 gets a leading zero, so month 3
        // shows as 03月份.
        mTvDate.setText(String.format("%4d年" + (curMonth < 10 ? "0%d月份" : "%d月份"), curYear, curMonth));
    }

    @Override
    public void onCalendarOutOfRange(com.gallevex.calendarview.Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(com.gallevex.calendarview.Calendar calendar, boolean isClick) {
        // Only a day selection changes curDate. onMonthChange updates year and month but leaves
        // curDate as it was.
        curYear = calendar.getYear();
        curMonth = calendar.getMonth();
        curDate = calendar.getDay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                mCalendarView.scrollToNext(true);
                break;
            case R.id.iv_privious:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.tv_select_time:
                // The dialog is seeded with the label text minus its first three characters, which
                // leaves HH:mm when the AM/PM marker is two characters long. Its callback replaces
                // selectedDate and refreshes the label.
                DatePickerDialog
                        .newBuilder(mContext, new DatePickerDialog.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(Date date) {
                                selectedDate = date;
                                mTvSelectTime.setText(sdfTime.format(date));
                            }
                        })
                        .type("HH:mm")
                        .dateChose(mTvSelectTime.getText().toString().substring(3))
                        .textTitle("选择时间")
                        .show();
                break;
        }
    }

    @Override
    public void onMonthChange(int year, int month) {
        curYear = year;
        curMonth = month;
        mTvDate.setText(String.format("%4d年" + (month < 10 ? "0%d月份" : "%d月份"), year, month));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("选择日期日历页面");
    }
}
