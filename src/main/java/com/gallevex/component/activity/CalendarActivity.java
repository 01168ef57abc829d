/*
 * Shows a month or week calendar above three lists: family tasks, important days and nearby
 * festivals. Each list is a RecyclerView whose adapter carries a header built from one shared
 * layout. initViews wires the calendar listeners and builds the headers. loadData registers
 * LiveData observers on CalendarViewModel, copies today's date into mYear/mMonth/mDay and requests
 * that date's lists. A tapped day, or a child screen returning RESULT_OK, overwrites or reuses
 * those fields and requests again. The observers are the only code that fills or clears the
 * adapters, so view-model results flow one way into the lists and their headers.
 */
package com.gallevex.component.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevex.R;
import com.gallevex.adapter.calendar.BigDayAdapter;
import com.gallevex.adapter.calendar.FamilyTaskAdapter;
import com.gallevex.adapter.calendar.FestivalAdapter;
import com.gallevex.base.common.MobAgentUtils;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.bean.CalendarListEntity;
import com.gallevex.bean.FamilyTaskEntity;
import com.gallevex.bean.LunarDateDetailEntity;
import com.gallevex.bean.LunarDateEntity;
import com.gallevex.bean.WeatherEntity;
import com.gallevex.calendarview.Calendar;
import com.gallevex.calendarview.CalendarLayout;
import com.gallevex.calendarview.CalendarView;
import com.gallevex.calendarview.TrunkBranchAnnals;
import com.gallevex.login.app.FirstGuideActivity;
import com.gallevex.util.DateUtil;
import com.gallevex.util.LocalManager;
import com.gallevex.viewmodel.CalendarViewModel;
import com.gallevex.widget.listener.OnItemClickListener;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar view calls back into this one instance for selection, interception, long clicks,
 * month and week paging and view-mode changes. onClick serves the previous, next and expand
 * buttons registered in initViews.
 */
public class CalendarActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnCalendarLongClickListener,
        CalendarView.OnMonthChangeListener, CalendarView.OnWeekChangeListener, CalendarView.OnViewChangeListener, CalendarView.OnCalendarInterceptListener, View.OnClickListener {
    public CalendarView mCalendarView;
    public TextView mTvDate;

    public CalendarLayout mCalendarLayout;
    /**
     * Holds the selected date. It starts at today and changes only on a user tap in
     * onCalendarSelect. Every list request and every new task is built from these three fields.
     */
    public int mYear, mMonth, mDay;
    public FamilyTaskAdapter mFamilyTaskAdapter;
    public BigDayAdapter mBigDayAdapter;
    public FestivalAdapter mFestivalAdapter;
    public RecyclerView familyTaskRV;
    public RecyclerView bigDayRV;
    public RecyclerView festivalRV;
    /**
     * One holder per list header, each filled by initHeader from its own inflated copy of the
     * shared header layout.
     */
    public HeaderViewHolder familyTaskHolder, bigDayHolder, festivalHolder;
    public TextView weatherTV;
    public CalendarViewModel calendarViewModel;

    public ImageView mIvExpandChange;

    /**
     * Caches the views of the header_family_task layout. The same class serves all three headers,
     * and each header hides the parts it does not use.
     */
    public class HeaderViewHolder {
        public TextView headerTitleTV;
        public LinearLayout mllTodoTitle;
        public TextView mTvTodoCount;
        public TextView lunarDate;
        public TextView tianganDateTV;
        public TextView fitnessTV;
        public TextView tabooTV;
        public LinearLayout lunarDateLL;
        public TextView noDataTV;
        public TextView newTV;
        public TextView weatherTV;
    }


    /**
     * Starts the screen with no extras, so it always opens on today's date.
     */
    public static void newInstance(Context activity) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public Object layout() {
        return R.layout.activity_calendar;
    }

    @Override
    public void initViews(View rootView) {
        // The factory hands the Application to the view model. The instance is scoped to this
        // activity, and it must exist before loadData observes its LiveData.
        calendarViewModel = ViewModelProviders.of(this, new CalendarViewModel.Factory(getApplication())).get(CalendarViewModel.class);
        getTitleBarHelper().setTitle("大日子");
        mCalendarView = rootView.findViewById(R.id.calendarView);
        mCalendarLayout = rootView.findViewById(R.id.calendarLayout);
        mTvDate = rootView.findViewById(R.id.tv_date);
        familyTaskRV = rootView.findViewById(R.id.familyTaskRV);
        bigDayRV = rootView.findViewById(R.id.bigDayRV);
        festivalRV = rootView.findViewById(R.id.festivalRV);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);

        mCalendarView.setOnCalendarLongClickListener(this, true);
        mCalendarView.setOnWeekChangeListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);
        mCalendarView.setOnViewChangeListener(this);
        rootView.findViewById(R.id.iv_privious).setOnClickListener(this);

        rootView.findViewById(R.id.iv_next).setOnClickListener(this);


        mFamilyTaskAdapter = new FamilyTaskAdapter(mContext);
        familyTaskRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        familyTaskRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        familyTaskRV.setAdapter(mFamilyTaskAdapter);
        familyTaskRV.setHasFixedSize(true);
        // attachToRoot is false, so the header stays detached until addHeaderView below hands it
        // to the adapter.
        View familyTaskHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_family_task, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        familyTaskHolder = new HeaderViewHolder();
        initHeader(familyTaskHolder, familyTaskHeaderView);

        // The lunar block starts hidden, and only the lunar-date observer makes it visible again.
        familyTaskHolder.lunarDateLL.setVisibility(View.GONE);

        familyTaskHolder.newTV.setOnClickListener(v -> {
            MobAgentUtils.addAgent(mContext, 3, "click_create_family_task");
            // The new task gets the selected date plus the current hour and minute as both its
            // start and end values. Month and day are not zero-padded. When the child screen
            // finishes with RESULT_OK, onActivityResult reloads the lists.
            NewFamilyTaskActivity.newInstance(mContext, this, 1, 1, new FamilyTaskEntity(mYear + "-" + mMonth + "-" + mDay + " " + DateUtil.getCurrentHourMinute(), mYear + "-" + mMonth + "-" + mDay + " " + DateUtil.getCurrentHourMinute()));
        });
        mFamilyTaskAdapter.addHeaderView(familyTaskHeaderView);
        mFamilyTaskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FamilyTaskEntity familyTaskEntity = mFamilyTaskAdapter.getDataList().get(position);
                // Only tasks whose from value equals "calendar" open the editor. A tap on any
                // other task does nothing.
                if ("calendar".equals(familyTaskEntity.getFrom())) {
                    NewFamilyTaskActivity.newInstance(mContext, CalendarActivity.this, mYear + "-" + mMonth + "-" + mDay, 1, 2, mFamilyTaskAdapter.getDataList().get(position));
                }
            }

        });

        mBigDayAdapter = new BigDayAdapter(mContext);
        bigDayRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        bigDayRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bigDayRV.setAdapter(mBigDayAdapter);
        bigDayRV.setHasFixedSize(true);
        View bigDayHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_family_task, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        bigDayHolder = new HeaderViewHolder();
        initHeader(bigDayHolder, bigDayHeaderView);

        bigDayHolder.headerTitleTV.setText("重要日子");
        bigDayHolder.lunarDateLL.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the count's space in the header row while hiding it.
        bigDayHolder.mTvTodoCount.setVisibility(View.INVISIBLE);
        bigDayHolder.newTV.setOnClickListener(v -> {
            MobAgentUtils.addAgent(mContext, 3, "click_create_big_day");
            // No entity is passed here. An item tap below passes the tapped entity instead, with a
            // different mode argument.
            NewBigDayActivity.newInstance(mContext, this, 1, 1, null);
        });
        mBigDayAdapter.addHeaderView(bigDayHeaderView);
        mBigDayAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NewBigDayActivity.newInstance(mContext, CalendarActivity.this, 1, 2, mBigDayAdapter.getDataList().get(position));
            }
        });


        mFestivalAdapter = new FestivalAdapter(mContext);
        festivalRV.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        festivalRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        festivalRV.setAdapter(mFestivalAdapter);
        festivalRV.setHasFixedSize(true);
        View festivalHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_family_task, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        festivalHolder = new HeaderViewHolder();
        initHeader(festivalHolder, festivalHeaderView);
        // The festival header hides linearView, the count, the lunar block and the add button. It
        // shows only its title and the no-data text, and it has no item click listener.
        festivalHeaderView.findViewById(R.id.linearView).setVisibility(View.GONE);
        festivalHolder.headerTitleTV.setText("临近节日");
        festivalHolder.mTvTodoCount.setVisibility(View.GONE);
        festivalHolder.lunarDateLL.setVisibility(View.GONE);
        festivalHolder.newTV.setVisibility(View.GONE);
        mFestivalAdapter.addHeaderView(festivalHeaderView);
        initExpandButton(rootView);
    }

    private void initExpandButton(View rootView) {

        mIvExpandChange = rootView.findViewById(R.id.iv_expand_change);
        // Starts selected. onViewChange keeps this selected state equal to "not month view", so
        // the icon begins in the collapsed state.
        mIvExpandChange.setSelected(true);
        mIvExpandChange.setOnClickListener(this);

    }

    /**
     * Must run before any holder field is used. Every observer in loadData writes through these
     * fields.
     */
    private void initHeader(HeaderViewHolder holder, View parentView) {
        holder.headerTitleTV = parentView.findViewById(R.id.headerTitleTV);
        holder.mllTodoTitle = parentView.findViewById(R.id.ll_todo_title);
        holder.mTvTodoCount = parentView.findViewById(R.id.tv_todo_count);
        holder.lunarDate = parentView.findViewById(R.id.lunarDate);
        holder.tianganDateTV = parentView.findViewById(R.id.tianganDateTV);
        holder.fitnessTV = parentView.findViewById(R.id.fitnessTV);
        holder.tabooTV = parentView.findViewById(R.id.tabooTV);

        holder.lunarDateLL = parentView.findViewById(R.id.lunarDateLL);
        holder.noDataTV = parentView.findViewById(R.id.noDataTV);
        holder.newTV = parentView.findViewById(R.id.newTV);
        holder.weatherTV = parentView.findViewById(R.id.weatherTV);
    }


    @Override
    public void loadData() {
        //第一次打开
        if (APPSharedUtils.getFirstXX(mContext, "FIRST_CALENDAR")) {
            FirstGuideActivity.newInstance(mContext, "FIRST_CALENDAR");

        }
        // An empty or null task list clears all three adapters and shows all three empty texts. A
        // non-empty list replaces only the task adapter, yet it still hides the other two empty
        // texts.
        calendarViewModel.getFamilyTaskListObservable().observe(this, new Observer<ArrayList<FamilyTaskEntity>>() {
            @Override
            public void onChanged(@Nullable ArrayList<FamilyTaskEntity> familyTaskEntities) {
                if (familyTaskEntities == null || familyTaskEntities.size() == 0) {

                    mFamilyTaskAdapter.clear();
                    mBigDayAdapter.clear();
                    mFestivalAdapter.clear();
                    familyTaskHolder.mTvTodoCount.setText(String.format("共%d条", 0));
                    familyTaskHolder.noDataTV.setVisibility(View.VISIBLE);
                    familyTaskHolder.noDataTV.setText("记下日常待办的家事，还能提醒家人哦");
                    bigDayHolder.noDataTV.setVisibility(View.VISIBLE);
                    bigDayHolder.noDataTV.setText("家中重要的日子，全家人都忘不了啦");
                    festivalHolder.noDataTV.setVisibility(View.VISIBLE);

                } else {
                    familyTaskHolder.noDataTV.setVisibility(View.GONE);
                    bigDayHolder.noDataTV.setVisibility(View.GONE);
                    festivalHolder.noDataTV.setVisibility(View.GONE);
                    mFamilyTaskAdapter.setDataList(familyTaskEntities);
                    if (familyTaskEntities.size() > 0) {

                        // The count text comes from the "共%d条" format. For example, 5 tasks give
                        // the digit 5 in the label.
                        familyTaskHolder.mTvTodoCount.setText(String.format("共%d条", familyTaskEntities.size()));
                    } else {
                        familyTaskHolder.mTvTodoCount.setText(String.format("共%d条", 0));

                    }
                }

            }
        });

        // Receives the result of getCalendarList. A null entity clears every list and shows every
        // empty text. Otherwise matters, important days and festivals are each handled on their
        // own: a null or empty part clears its adapter and shows its empty text, and a non-empty
        // part hides that text and replaces the data.
        calendarViewModel.getCalendarListObservable().observe(this, new Observer<CalendarListEntity>() {
            @Override
            public void onChanged(@Nullable CalendarListEntity calendarListEntity) {
                if (calendarListEntity == null) {
                    mFamilyTaskAdapter.clear();
                    mBigDayAdapter.clear();
                    mFestivalAdapter.clear();
                    familyTaskHolder.noDataTV.setVisibility(View.VISIBLE);
                    familyTaskHolder.noDataTV.setText("记下日常待办的家事，还能提醒家人哦");
                    bigDayHolder.noDataTV.setVisibility(View.VISIBLE);
                    bigDayHolder.noDataTV.setText("家中重要的日子，全家人都忘不了啦");
                    festivalHolder.noDataTV.setVisibility(View.VISIBLE);
                    return;
                }

                if (calendarListEntity.getMatters() == null || calendarListEntity.getMatters().size() == 0) {

                    mFamilyTaskAdapter.clear();
                    familyTaskHolder.mTvTodoCount.setText(String.format("共%d条", 0));
                    familyTaskHolder.noDataTV.setVisibility(View.VISIBLE);
                    familyTaskHolder.noDataTV.setText("记下日常待办的家事，还能提醒家人哦");


                } else {
                    // The count label is set only for the task list, because the important-day
                    // count is invisible and the festival count is gone.
                    familyTaskHolder.mTvTodoCount.setText(String.format("共%d条", calendarListEntity.getMatters().size()));
                    familyTaskHolder.noDataTV.setVisibility(View.GONE);
                    mFamilyTaskAdapter.setDataList(calendarListEntity.getMatters());
                }

                if (calendarListEntity.getImportantdays() == null || calendarListEntity.getImportantdays().size() == 0) {
                    mBigDayAdapter.clear();
                    bigDayHolder.noDataTV.setVisibility(View.VISIBLE);
                    bigDayHolder.noDataTV.setText("家中重要的日子，全家人都忘不了啦");
                } else {

                    bigDayHolder.noDataTV.setVisibility(View.GONE);
                    mBigDayAdapter.setDataList(calendarListEntity.getImportantdays());

                }

                if (calendarListEntity.getFestivals() == null || calendarListEntity.getFestivals().size() == 0) {
                    mFestivalAdapter.clear();
                    // The festival empty text is only shown, never set here, so it keeps whatever
                    // text the layout gives it.
                    festivalHolder.noDataTV.setVisibility(View.VISIBLE);
                } else {
                    festivalHolder.noDataTV.setVisibility(View.GONE);
                    mFestivalAdapter.setDataList(calendarListEntity.getFestivals());
                }


            }
        });
        // Shows the lunar block when content is present. Only fitness and taboo are written. The
        // lunar date and tiangan text views are left as they are.
        calendarViewModel.getLunarDateObservable().observe(this, new Observer<LunarDateEntity>() {
            @Override
            public void onChanged(@Nullable LunarDateEntity lunarDateEntity) {
                if (lunarDateEntity == null || lunarDateEntity.getContent() == null) {
                    familyTaskHolder.lunarDateLL.setVisibility(View.GONE);

                } else {
                    familyTaskHolder.lunarDateLL.setVisibility(View.VISIBLE);
                    LunarDateDetailEntity content = lunarDateEntity.getContent();
                    familyTaskHolder.fitnessTV.setText(content.getFitness());
                    familyTaskHolder.tabooTV.setText(content.getTaboo());
                }


            }
        });
        calendarViewModel.getWeatherObservable().observe(this, new Observer<WeatherEntity>() {
            @Override
            public void onChanged(@Nullable WeatherEntity weatherEntity) {
                // A null weather value keeps the previous weather text rather than clearing it.
                if (weatherEntity == null) {
                    return;
                }

                // Joins city, weather and temperature with spaces and ends with a degree-Celsius
                // sign.
                familyTaskHolder.weatherTV.setText(weatherEntity.getCity() + " " + weatherEntity.getWeather() + " " + weatherEntity.getTemperature() + "℃");
            }
        });

        // Moves the calendar to today. The selected-date fields then take the calendar's
        // current-day values.
        mCalendarView.scrollToCurrent();
        mYear = mCalendarView.getCurYear();
        mMonth = mCalendarView.getCurMonth();
        mDay = mCalendarView.getCurDay();
        // Months below 10 get a literal leading zero: month 3 prints as 03, and month 11 prints as
        // 11. %4d pads the year to at least four characters.
        mTvDate.setText(String.format((mMonth < 10 ? ("%4d年" + "0%d月份") : "%4d年%d月份"), mYear, mMonth));

        // The observers are already registered, so this first result reaches the adapters.
        getFamilyTaskList();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the selected date's lists, whatever the request code was.
        if (resultCode == RESULT_OK) {

            getFamilyTaskList();
        }
    }

    private void getFamilyTaskList() {
        StringBuilder time = new StringBuilder();
        // Builds an unpadded year-month-day string: month 3 and day 7 end the string with -3-7.
        // The home id comes from the UserConfigs singleton.
        time.append(mYear).append("-").append(mMonth).append("-").append(mDay);
        calendarViewModel.getCalendarList(mContext, UserConfigs.getInstance().getHomeId(), time.toString());
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        Toast.makeText(mContext, String.format("%s : OutOfRange", calendar), Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // Only user taps change the selected date and trigger a reload. Selections made by
        // scrolling or paging leave the fields alone and are only logged.
        if (isClick) {
            mYear = calendar.getYear();
            mMonth = calendar.getMonth();
            mDay = calendar.getDay();
            getLunarDate();
            getFamilyTaskList();

        }
        Log.e("onDateSelected", "  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() +
                "  --  " + isClick + "  --   " + calendar.getScheme());
        // Reads the calendar's own selected day, which can differ from mYear/mMonth/mDay after a
        // non-click selection.
        Log.e("onDateSelected", "  " + mCalendarView.getSelectedCalendar().getScheme() + "  --  " + mCalendarView.getSelectedCalendar().isCurrentDay());
        // Logs the trunk-branch year of the lunar year for the selected day.
        Log.e("干支年纪 ： ", " -- " + TrunkBranchAnnals.getTrunkBranchYear(calendar.getLunarCalendar().getYear()));
    }

    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        Log.e("onCalendarIntercept", calendar.toString());
        int day = calendar.getDay();
        // Returning true marks the day as intercepted: it cannot be selected, and tapping it
        // triggers onCalendarInterceptClick instead of onCalendarSelect. No day is intercepted,
        // so every day of every month stays selectable.
        return false;
    }

    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        // Would report an intercepted tap with the day's text, but onCalendarIntercept returns
        // false for every day.
        Toast.makeText(mContext, calendar.toString() + "拦截不可点击", Toast.LENGTH_SHORT).show();
    }

    /**
     * Long clicks are enabled on the calendar, but they have no effect here.
     */
    @Override
    public void onCalendarLongClick(Calendar calendar) {
    }

    @Override
    public void onCalendarLongClickOutOfRange(Calendar calendar) {
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onMonthChange(int year, int month) {
        // Only the heading follows the shown month. The selection and the lists stay on
        // mYear/mMonth/mDay, so paging between months does not reload anything.
        mTvDate.setText(String.format((month < 10 ? ("%4d年" + "0%d月份") : "%4d年%d月份"), year, month));
    }


    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {
        // Logs each day of the newly shown week.
        for (Calendar calendar : weekCalendars) {
            Log.e("onWeekChange", calendar.toString());
        }
    }

    @Override
    public void onViewChange(boolean isMonthView) {
        // The icon's selected state must equal "not month view". For example, isMonthView true
        // gives temp false; if the icon is selected, true ^ false is true and it is deselected.
        // The XOR skips setSelected when the state already matches.
        boolean temp = !isMonthView;
        if (mIvExpandChange.isSelected() ^ temp) {
            mIvExpandChange.setSelected(temp);
        }
    }


    private void getLunarDate() {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_privious:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.iv_next:
                mCalendarView.scrollToNext(true);
                break;
            case R.id.iv_expand_change:
                // Toggles between expanded and shrunk. onViewChange then brings the icon's
                // selected state into line with the new mode.
                if (mCalendarLayout.isExpand()) {
                    mCalendarLayout.shrink();
                } else {
                    mCalendarLayout.expand();
                }

                break;

        }

    }

    /**
     * Asks for both coarse and fine location. Only when every permission is granted does it go on
     * to fetch weather. Otherwise the library's message is shown as a toast.
     */
    private void checkLocationPermission() {

        String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onComplete(boolean isAllAllowed, String permissionMessage) {
                if (isAllAllowed) {

                    getWeather();
                } else {
                    Toast.makeText(mContext, permissionMessage, Toast.LENGTH_SHORT).show();
                }
            }
        };
        PermissionRequest.request(callback, this, permission);

    }

    private void getWeather() {
        LocalManager.getInstance().getCurrentLocation(new LocalManager.LocationListener() {
            @Override
            public void onResult(double latitude, double longitude, String[] addressArray) {

                // The weather request uses address entries 2 and 1. When entry 2 is empty, no
                // request is made and the weather text keeps its old value.
                if (!TextUtils.isEmpty(addressArray[2])) {
                    calendarViewModel.getWeather(mContext, addressArray[2], addressArray[1]);
                }

            }
        });
    }

    @Override
    public void onResume() {
        // Reports the page-start event before the base class resumes.
        MobAgentUtils.pageStart("大日子页面");
        super.onResume();
    }
}
