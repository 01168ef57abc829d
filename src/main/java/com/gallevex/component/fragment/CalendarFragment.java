/*
 * Shows a scrollable month/week calendar above three lists for the selected day: family tasks,
 * important days and nearby festivals. Selecting a day stores it in mYear/mMonth/mDay and asks
 * CalendarViewModel for that day's data. The LiveData observers registered in loadData then refill
 * the three adapters and switch each header's empty-state text. Each resume jumps back to today,
 * checks location permission and, once it is granted, requests weather for the device's location.
 * Create and edit buttons open separate activities, and a RESULT_OK coming back reloads the list
 * for the selected day.
 */
package com.gallevex.component.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.gallevex.base.component.BaseFragment;
import com.gallevex.bean.CalendarListEntity;
import com.gallevex.bean.FamilyTaskEntity;
import com.gallevex.bean.LunarDateDetailEntity;
import com.gallevex.bean.LunarDateEntity;
import com.gallevex.bean.WeatherEntity;
import com.gallevex.calendarview.Calendar;
import com.gallevex.calendarview.CalendarLayout;
import com.gallevex.calendarview.CalendarView;
import com.gallevex.calendarview.TrunkBranchAnnals;
import com.gallevex.component.activity.NewBigDayActivity;
import com.gallevex.component.activity.NewFamilyTaskActivity;
import com.gallevex.login.app.FirstGuideActivity;
import com.gallevex.util.DateUtil;
import com.gallevex.util.DensityUtil;
import com.gallevex.util.LocalManager;
import com.gallevex.viewmodel.CalendarViewModel;
import com.gallevex.widget.listener.OnItemClickListener;
import com.cyteno.dialog.common.ADialog;

import permission.request.PermissionCallback;
import permission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descri ption:    日历
 */
public class CalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnCalendarLongClickListener, CalendarView.OnMonthChangeListener,
        CalendarView.OnWeekChangeListener, CalendarView.OnViewChangeListener, CalendarView.OnCalendarInterceptListener,
        View.OnClickListener {

    /**
     * Month title above the calendar, rewritten by loadData and onMonthChange with the month
     * zero-padded to two digits.
     */
    public TextView mTvDate;
    public CalendarView mCalendarView;
    public CalendarLayout mCalendarLayout;
    public ImageView mIvExpandChange;
    public TextView weatherTV;

    /**
     * Source of every LiveData the fragment observes, and the target of the list, weather and
     * calendar requests; it is created in initViews before anything else uses it.
     */
    public CalendarViewModel calendarViewModel;

    public FamilyTaskAdapter mFamilyTaskAdapter;
    public RecyclerView familyTaskRV;
    /**
     * Widgets of the family-task list header; only this header ever shows weather and the
     * fitness/taboo lines.
     */
    public HeaderViewHolder familyTaskHolder;


    public BigDayAdapter mBigDayAdapter;
    public RecyclerView bigDayRV;
    public HeaderViewHolder bigDayHolder;

    public FestivalAdapter mFestivalAdapter;
    public RecyclerView festivalRV;
    public HeaderViewHolder festivalHolder;

    /**
     * Selected day, set from the calendar in exeResume and on user clicks. It builds the unpadded
     * "year-month-day" request string and the default times for new tasks.
     */
    public int mMonth;
    public int mDay;
    public int mYear;

    public static CalendarFragment getInstance(){
        return new CalendarFragment();
    }


    @Override
    public Object layout() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void initViews(View view) {
        // The view model is scoped to this fragment, and its factory receives the Application so
        // that the view model does not hold the Activity.
        calendarViewModel = ViewModelProviders.of(this,new CalendarViewModel.Factory(getActivity().getApplication())).get(CalendarViewModel.class);
        getTitleBarHelper().setTitle("大日子");
        getTitleBarHelper().hideTitleBack();
        mCalendarView = view.findViewById(R.id.calendarView);
        mCalendarLayout = view.findViewById(R.id.calendarLayout);
        mTvDate = view.findViewById(R.id.tv_date);
        familyTaskRV = view.findViewById(R.id.familyTaskRV);
        bigDayRV = view.findViewById(R.id.bigDayRV);
        festivalRV = view.findViewById(R.id.festivalRV);


        // Registers this fragment as every calendar callback. The long-click registration passes
        // true as its second argument, while both long-click handlers below are empty.
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnCalendarLongClickListener(this, true);

        mCalendarView.setOnWeekChangeListener(this);
        mCalendarView.setOnCalendarInterceptListener(this);
        mCalendarView.setOnViewChangeListener(this);
        // Previous/next arrows go to onClick, which pages the calendar in whichever month or week
        // mode it is currently in.
        view.findViewById(R.id.iv_privious).setOnClickListener(this);
        view.findViewById(R.id.iv_next).setOnClickListener(this);
        initFamilyTask(view);
        initBigDay(view);
        initFestival(view);
        initExpandButton(view);
    }

    /**
     * Sets up the family-task list: a vertical list with no overscroll glow, plus a header from
     * header_family_task whose "new" button creates a task for the selected day.
     */
    private void initFamilyTask(View view){
        mFamilyTaskAdapter = new FamilyTaskAdapter(mContext);
        familyTaskRV.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        familyTaskRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        familyTaskRV.setAdapter(mFamilyTaskAdapter);
        familyTaskRV.setHasFixedSize(true);

        // attachToRoot is false, so the parent only supplies layout params; the adapter adds the
        // view itself as its header.
        View mFamilyTaskHeader = LayoutInflater.from(mContext).inflate(R.layout.header_family_task,(ViewGroup)view.findViewById(android.R.id.content),false);
        familyTaskHolder = new HeaderViewHolder();
        initHeader(familyTaskHolder,mFamilyTaskHeader);
        // The almanac block stays hidden until the lunar-date observer receives content.
        familyTaskHolder.lunarDateLL.setVisibility(View.GONE);
        familyTaskHolder.newTV.setOnClickListener(v -> {
            MobAgentUtils.addAgent(mContext, 3, "click_create_family_task");
            // Both the start and end time of the new task are the selected day plus the current
            // hour and minute, for example "Y-3-7 HH:mm" for day 7 of month 3, with no zero
            // padding.
            NewFamilyTaskActivity.newInstance(mContext, CalendarFragment.this,1, 1, new FamilyTaskEntity(mYear+"-"+mMonth+"-"+mDay+" "+ DateUtil.getCurrentHourMinute(),
                    mYear+"-"+mMonth+"-"+mDay+" "+DateUtil.getCurrentHourMinute()));

        });
        mFamilyTaskAdapter.addHeaderView(mFamilyTaskHeader);

        mFamilyTaskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only items whose getFrom() equals "calendar" open the editor; taps on every
                // other item do nothing. The date string and the list item are passed along with
                // two int arguments that differ from the create call above.
                if("calendar".equals(mFamilyTaskAdapter.getDataList().get(position).getFrom())){
                    NewFamilyTaskActivity.newInstance(mContext, CalendarFragment.this,mYear+"-"+mMonth+"-"+mDay, 1, 2,mFamilyTaskAdapter.getDataList().get(position));
                }

            }
        });
    }

    /**
     * Builds the important-days list the same way, reusing the task header layout with a different
     * title, no count and no almanac block.
     */
    private void initBigDay(View view){
        mBigDayAdapter = new BigDayAdapter(mContext);
        bigDayRV.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        bigDayRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bigDayRV.setAdapter(mBigDayAdapter);
        bigDayRV.setHasFixedSize(true);

        View mBigDayHeader = LayoutInflater.from(mContext).inflate(R.layout.header_family_task,(ViewGroup)view.findViewById(android.R.id.content),false);
        bigDayHolder = new HeaderViewHolder();
        initHeader(bigDayHolder,mBigDayHeader);
        bigDayHolder.headerTitleTV.setText("重要日子");
        bigDayHolder.lunarDateLL.setVisibility(View.GONE);
        bigDayHolder.mTvTodoCount.setVisibility(View.INVISIBLE);
        bigDayHolder.newTV.setOnClickListener(v -> {
            MobAgentUtils.addAgent(mContext, 3, "click_create_big_day");
            // Passes null as the entity, unlike the task button, so the activity receives no
            // pre-filled date.
            NewBigDayActivity.newInstance(mContext, CalendarFragment.this,1, 1, null);

        });
        mBigDayAdapter.addHeaderView(mBigDayHeader);

        mBigDayAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any row tap opens the editor with that row's entity and the same int arguments
                // used for editing tasks.
                NewBigDayActivity.newInstance(mContext, CalendarFragment.this,1, 2,mBigDayAdapter.getDataList().get(position));
            }
        });
    }

    /**
     * The festival list is read-only: its header hides the divider, count, almanac and "new"
     * button, and no item click listener is set.
     */
    private void initFestival(View view){
        mFestivalAdapter = new FestivalAdapter(mContext);
        festivalRV.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        festivalRV.setOverScrollMode(View.OVER_SCROLL_NEVER);
        festivalRV.setAdapter(mFestivalAdapter);
        festivalRV.setHasFixedSize(true);

        View mFestivalHeader = LayoutInflater.from(mContext).inflate(R.layout.header_family_task,(ViewGroup)view.findViewById(android.R.id.content),false);
        festivalHolder = new HeaderViewHolder();
        initHeader(festivalHolder,mFestivalHeader);
        mFestivalHeader.findViewById(R.id.linearView).setVisibility(View.GONE);
        festivalHolder.headerTitleTV.setText("临近节日");
        festivalHolder.mTvTodoCount.setVisibility(View.GONE);
        festivalHolder.lunarDateLL.setVisibility(View.GONE);
        festivalHolder.newTV.setVisibility(View.GONE);
        mFestivalAdapter.addHeaderView(mFestivalHeader);

    }

    /**
     * Copies the header's child views into the holder. It must run before any holder field is
     * read, because all of them start as null.
     */
    private void initHeader(HeaderViewHolder headerViewHolder,View view){

        headerViewHolder.headerTitleTV = view.findViewById(R.id.headerTitleTV);
        headerViewHolder.mllTodoTitle = view.findViewById(R.id.ll_todo_title);
        headerViewHolder.mTvTodoCount = view.findViewById(R.id.tv_todo_count);
        headerViewHolder.lunarDate = view.findViewById(R.id.lunarDate);
        headerViewHolder.tianganDateTV = view.findViewById(R.id.tianganDateTV);
        headerViewHolder.fitnessTV = view.findViewById(R.id.fitnessTV);
        headerViewHolder.tabooTV = view.findViewById(R.id.tabooTV);
        headerViewHolder.lunarDateLL = view.findViewById(R.id.lunarDateLL);
        headerViewHolder.noDataTV = view.findViewById(R.id.noDataTV);
        headerViewHolder.newTV = view.findViewById(R.id.newTV);
        headerViewHolder.weatherTV = view.findViewById(R.id.weatherTV);
    }


    private void initExpandButton(View view){
        mIvExpandChange = view.findViewById(R.id.iv_expand_change);
        // Starts selected, which onViewChange treats as week view; onViewChange later keeps this
        // state equal to !isMonthView.
        mIvExpandChange.setSelected(true);
        mIvExpandChange.setOnClickListener(this);
    }


    /**
     * Runs on every resume. It discards any previously picked day by scrolling to today and
     * reading today's date back from the view. It then starts the permission and weather check and
     * reloads the day's lists.
     */
    @Override
    public void exeResume(){
        super.exeResume();
        MobAgentUtils.pageStart("首页-日历");
        // The date is read back after the scroll, so the stored date is the view's own current day
        // rather than the device clock.
        mCalendarView.scrollToCurrent();
        mYear = mCalendarView.getCurYear();
        mMonth = mCalendarView.getCurMonth();
        mDay = mCalendarView.getCurDay();
        checkLocationPermission();
        getLunarDate();
        getFamilyTaskList();
    }

    /**
     * Registers the observers with this fragment as lifecycle owner, so updates stop when it is
     * destroyed. It also sets the initial month title from whatever mYear/mMonth hold at that
     * moment.
     */
    @Override
    public void loadData() {
        // The format string adds a literal 0 for months 1–9, so month 3 prints as "03" and month
        // 11 prints as "11".
        mTvDate.setText(String.format(mMonth<10?"%4d年0%d月份":"%4d年%d月份",mYear,mMonth));
        calendarViewModel.getFamilyTaskListObservable().observe(this, new Observer<ArrayList<FamilyTaskEntity>>() {
            @Override
            public void onChanged(@Nullable ArrayList<FamilyTaskEntity> familyTasks) {
                // A null or empty task list empties all three sections, not only the task list,
                // and shows every empty-state message.
                if(familyTasks == null || familyTasks.size() == 0){
                    mFamilyTaskAdapter.clear();
                    mBigDayAdapter.clear();
                    mFestivalAdapter.clear();
                    familyTaskHolder.mTvTodoCount.setText(String.format("共%d条",0));
                    familyTaskHolder.noDataTV.setVisibility(View.VISIBLE);
                    familyTaskHolder.noDataTV.setText("记下日常待办的家事，还能提醒家人哦");
                    bigDayHolder.noDataTV.setVisibility(View.VISIBLE);
                    bigDayHolder.noDataTV.setText("家中重要的日子，全家人都忘不了啦");
                    festivalHolder.noDataTV.setVisibility(View.VISIBLE);
                    return;
                }else{
                    familyTaskHolder.noDataTV.setVisibility(View.GONE);
                    bigDayHolder.noDataTV.setVisibility(View.GONE);
                    festivalHolder.noDataTV.setVisibility(View.GONE);
                }

                // This replaces the task adapter's data with this list; the other two adapters are
                // left as they are.
                mFamilyTaskAdapter.setDataList(familyTasks);
                if(familyTasks.size()>0){
                    familyTaskHolder.mTvTodoCount.setText(String.format("共%d条",familyTasks.size()));
                }else{
                    familyTaskHolder.mTvTodoCount.setText(String.format("共%d条",0));;
                }
            }
        });


        // Main result of getCalendarList. A null result blanks all sections, while a non-null one
        // updates each section independently, so one empty section does not clear the others.
        calendarViewModel.getCalendarListObservable().observe(this, new Observer<CalendarListEntity>() {
            @Override
            public void onChanged(@Nullable CalendarListEntity calendarList) {
                if(calendarList == null){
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
                // Matters feed the task list and its "共N条" count, for example 4 matters give a
                // count of 4. An empty or null list resets the count to 0 and shows the prompt.
                if(calendarList.getMatters() != null && calendarList.getMatters().size()!=0 ){
                    familyTaskHolder.mTvTodoCount.setText(String.format("共%d条",calendarList.getMatters().size()));
                    familyTaskHolder.noDataTV.setVisibility(View.GONE);
                    mFamilyTaskAdapter.setDataList(calendarList.getMatters());
                }else{
                    mFamilyTaskAdapter.clear();
                    familyTaskHolder.mTvTodoCount.setText(String.format("共%d条",0));;
                    familyTaskHolder.noDataTV.setVisibility(View.VISIBLE);
                    familyTaskHolder.noDataTV.setText("记下日常待办的家事，还能提醒家人哦");
                }

                // Important days have no count; only the adapter data and empty text change.
                if(calendarList.getImportantdays() != null && calendarList.getImportantdays().size()!=0 ){
                    bigDayHolder.noDataTV.setVisibility(View.GONE);
                    mBigDayAdapter.setDataList(calendarList.getImportantdays());
                }else{
                    mBigDayAdapter.clear();
                    bigDayHolder.noDataTV.setVisibility(View.VISIBLE);
                    bigDayHolder.noDataTV.setText("家中重要的日子，全家人都忘不了啦");
                }

                // The festival empty state only toggles visibility and never sets text, so it
                // keeps the layout's own text.
                if(calendarList.getFestivals() != null && calendarList.getFestivals().size()!=0 ){
                    festivalHolder.noDataTV.setVisibility(View.GONE);
                    mFestivalAdapter.setDataList(calendarList.getFestivals());
                }else{
                    mFestivalAdapter.clear();
                    festivalHolder.noDataTV.setVisibility(View.VISIBLE);

                }
            }
        });

        calendarViewModel.getLunarDateObservable().observe(this, new Observer<LunarDateEntity>() {
            @Override
            public void onChanged(@Nullable LunarDateEntity lunarDate) {
                // A missing object or missing content hides the fitness/taboo block; otherwise
                // both lines are filled from the detail entity.
                if(lunarDate == null || lunarDate.getContent() == null){
                    familyTaskHolder.lunarDateLL.setVisibility(View.GONE);
                }else{
                    familyTaskHolder.lunarDateLL.setVisibility(View.VISIBLE);
                    LunarDateDetailEntity lunarDateDetail = lunarDate.getContent();
                    familyTaskHolder.fitnessTV.setText(lunarDateDetail.getFitness());
                    familyTaskHolder.tabooTV.setText(lunarDateDetail.getTaboo());
                }
            }
        });

        // Null weather is ignored, so the previous weather text stays in place.
        calendarViewModel.getWeatherObservable().observe(this, new Observer<WeatherEntity>() {
            @Override
            public void onChanged(@Nullable WeatherEntity weatherEntity) {
                if(weatherEntity == null) return;
                // Shows city, weather and temperature separated by spaces, with a degree-Celsius
                // suffix.
                familyTaskHolder.weatherTV.setText(weatherEntity.getCity()+" "+weatherEntity.getWeather()+" "+weatherEntity.getTemperature()+"℃");
            }
        });
        // When the shared-preferences flag "FIRST_CALENDAR" reports true, the guide activity is
        // launched with that same key.
        if ( APPSharedUtils.getFirstXX (mContext, "FIRST_CALENDAR")){
            FirstGuideActivity.newInstance(mContext, "FIRST_CALENDAR");
        }
    }

    /**
     * Requests the calendar list for the current home and the selected day; the result comes back
     * through getCalendarListObservable.
     */
    private void getFamilyTaskList(){
        String date = mYear+"-"+mMonth+"-"+mDay;
        calendarViewModel.getCalendarList(mContext, UserConfigs.getInstance().getHomeId(),date);
    }

    private void getLunarDate(){
    }



    /**
     * Only logs the dates of the newly shown week; no data is loaded here.
     */
    @Override
    public void onWeekChange(List<Calendar> weekCalendars) {
        for (Calendar calendar : weekCalendars) {
            Log.e("onWeekChange", calendar.toString());
        }
    }


    /**
     * Logs each date the calendar checks; a true result would block selection and route taps to
     * onCalendarInterceptClick.
     */
    @Override
    public boolean onCalendarIntercept(Calendar calendar) {
        Log.e("onCalendarIntercept", calendar.toString());
        int day = calendar.getDay();
        // No day is intercepted, so every date can be selected.
        return false;
    }

    /**
     * Shows a toast with the date string for a tap on an intercepted date.
     */
    @Override
    public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {
        Toast.makeText(mContext,
                calendar.toString() + "拦截不可点击", Toast.LENGTH_SHORT).show();

    }

    /**
     * Called for dates outside the calendar's allowed range; it only shows a toast with the date.
     */
    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
        Toast.makeText(mContext, String.format("%s : OutOfRange", calendar), Toast.LENGTH_SHORT).show();

    }

    /**
     * Runs for every selection. Only user clicks (isClick true) change the stored day and reload
     * data, so selections that are not clicks, such as the scroll in exeResume, are only logged.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {

        if (isClick) {
            mYear = calendar.getYear();
            mMonth = calendar.getMonth();
            mDay = calendar.getDay();
            // Weather is only refreshed when the user picks today; picking another day keeps the
            // last weather text.
            if(calendar.isCurrentDay()){
                checkLocationPermission();
            }
            getLunarDate();
            getFamilyTaskList();
        }

        Log.e("onDateSelected", "  -- " + calendar.getYear() +
                "  --  " + calendar.getMonth() +
                "  -- " + calendar.getDay() +
                "  --  " + isClick + "  --   " + calendar.getScheme());

        // Logs the scheme of the view's current selection next to the callback's date, which shows
        // whether the two match.
        Log.e("onDateSelected", "  " + mCalendarView.getSelectedCalendar().getScheme() +
                "  --  " + mCalendarView.getSelectedCalendar().isCurrentDay());


        // Logs the stem-branch year computed from the lunar year of the selected date.
        Log.e("干支年纪 ： ", " -- " + TrunkBranchAnnals.getTrunkBranchYear(calendar.getLunarCalendar().getYear()));
    }

    @Override
    public void onCalendarLongClick(Calendar calendar) {
    }

    @Override
    public void onCalendarLongClickOutOfRange(Calendar calendar) {
    }


    /**
     * Called when paging changes the month; it updates only the title, not the selected day or any
     * lists.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onMonthChange(int year, int month) {
        mTvDate.setText(String.format(month<10?"%4d年0%d月份":"%4d年%d月份",year,month));
    }


    /**
     * Keeps the expand button in sync with the layout when the calendar changes mode by a swipe
     * and not by the button.
     */
    @Override
    public void onViewChange(boolean isMonthView) {
        // The XOR is true when selected and !isMonthView differ. For example, selected=true with
        // isMonthView=true gives true^false=true, so the button becomes unselected.
        if (mIvExpandChange.isSelected() ^ !isMonthView) {
            mIvExpandChange.setSelected(!isMonthView);
        }
    }


    /**
     * Routes the two paging arrows and the expand toggle.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_privious: {
                mCalendarView.scrollToPre(true);
                break;
            }
            case R.id.iv_next: {
                mCalendarView.scrollToNext(true);
                break;
            }
            // Switches between expanded month view and shrunk week view. The resulting mode change
            // comes back through onViewChange, which updates the button.
            case R.id.iv_expand_change:{
                if (mCalendarLayout.isExpand()) {
                    mCalendarLayout.shrink();
                } else {
                    mCalendarLayout.expand();
                }
            }
        }
    }


    /**
     * Builds a Calendar value with a scheme color and text for the given day.
     */
    private Calendar getSchemeCalendar(int year, int montzh, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(montzh);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }


    /**
     * Holds the views of one header_family_task header. All three sections share this layout, so
     * each one hides the parts it does not use.
     */
    public class HeaderViewHolder{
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
     * Builds an 18sp gray "新建" label with a tinted edit icon on the left and tags it "newTrans".
     */
    private View getTextView(){
        TextView textView = new TextView(mContext);
        textView.setTextColor(getResources().getColor(R.color.gray_4d4d4d));
        textView.setTextSize(18);
        textView.setText("新建");
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_edit);
        drawable.setTint(getResources().getColor(R.color.gray_4d4d4d));
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here to
        // the icon's intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawable,null,null,null);
        textView.setCompoundDrawablePadding(DensityUtil.dpToPx(mContext,10));
        textView.setTag("newTrans");
        return textView;
    }


    /**
     * Opens a shadowed popup anchored at the top-right of the anchor view, offering the same two
     * create actions as the header buttons, with the same default task times.
     */
    private void  showNewTransactionPop(View anchor){

        ADialog.newBuilder().with(mContext)
                                .layoutId(R.layout.popup_trans_choose)
                                .gravity(Gravity.RIGHT | Gravity.TOP)
                                .withShadow(true)
                                .anchor(anchor)
                                .viewClickListener(R.id.familyTaskLL, (dialog, view) -> {
                                    MobAgentUtils.addAgent(mContext,3,"click_create_family_task");
                                    NewFamilyTaskActivity.newInstance(mContext, CalendarFragment.this,1, 1, new FamilyTaskEntity(mYear+"-"+mMonth+"-"+mDay+" "+DateUtil.getCurrentHourMinute(),
                                            mYear+"-"+mMonth+"-"+mDay+" "+DateUtil.getCurrentHourMinute()));
                                })
                                .viewClickListener(R.id.bigDayLL,(dialog, view) -> {
                                    MobAgentUtils.addAgent(mContext,3,"click_create_big_day");
                                    NewBigDayActivity.newInstance(mContext,CalendarFragment.this,1,1,null);
                                })
                                .create().show();
    }


    /**
     * Reloads the selected day's lists for any request code when the result is OK. Cancelled or
     * other results leave the lists unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getFamilyTaskList();
        }
    }

    /**
     * Asks for both coarse and fine location. Weather is fetched only when every permission is
     * granted; otherwise the library's message is shown as a toast.
     */
    private void checkLocationPermission(){
        String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
        PermissionRequest.request(new PermissionCallback() {
            @Override
            public void onComplete(boolean allGranted, String message) {
                if (!allGranted) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }else{
                    getWeather();
                }
            }
        }, this, permission);
    }

    /**
     * Gets the current location asynchronously and requests weather using two entries of the
     * returned address array.
     */
    private void getWeather(){
        LocalManager.getInstance().getCurrentLocation(new LocalManager.LocationListener() {
            @Override
            public void onResult(double longitude,double latitude, String[] address) {
                // Indexes 1 and 2 are read directly, so the array must hold at least three
                // entries. Weather is requested only when entry 2 is non-empty, and it is passed
                // before entry 1.
                if(!TextUtils.isEmpty(address[2])){
                    calendarViewModel.getWeather(mContext,address[2],address[1]);
                }
            }
        });
    }

    /**
     * Records a page start under a different name from the one in exeResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobAgentUtils.pageStart("日历页面");
    }

    /**
     * Formats a six-line description of a date: Gregorian month/day, lunar month/day, both
     * festivals, solar term and leap month. Empty fields print "无", and a leap month of 0 prints
     * "否" while 4 prints "闰4月".
     */
    public static String getCalendarText(Calendar calendar) {
        return String.format("新历%s \n 农历%s \n 公历节日：%s \n 农历节日：%s \n 节气：%s \n 是否闰月：%s",
                calendar.getMonth() + "月" + calendar.getDay() + "日",
                calendar.getLunarCalendar().getMonth() + "月" + calendar.getLunarCalendar().getDay() + "日",
                TextUtils.isEmpty(calendar.getGregorianFestival()) ? "无" : calendar.getGregorianFestival(),
                TextUtils.isEmpty(calendar.getTraditionFestival()) ? "无" : calendar.getTraditionFestival(),
                TextUtils.isEmpty(calendar.getSolarTerm()) ? "无" : calendar.getSolarTerm(),
                calendar.getLeapMonth() == 0 ? "否" : String.format("闰%s月", calendar.getLeapMonth())
        );
    }
}
