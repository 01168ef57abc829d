/*
 * Shows a wheel-based date and time picker in a dialog fragment and reports the chosen moment to a
 * listener. A Builder collects the options, stores itself in the fragment arguments, and onCreate
 * reads it back. onCreateDialog then styles the window and calls initView, which parses the start
 * date into the position fields, inflates the layout for the chosen type and fills each wheel. The
 * wheel listeners write yearPos, monthPos, dayPos, hourPos and minutePos. A year or month change
 * rebuilds the day list, because its length depends on them, and onClick turns these shared
 * positions into a Date when confirm is tapped.
 */
package com.gallevex.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallevex.widget.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>描述：时间选择器dialog</p>
 */
public class DatePickerDialog extends DialogFragment implements View.OnClickListener {
    /**
     * picker loopView.
     */
    public WheelView yearLoopView;
    public WheelView monthLoopView;
    public WheelView dayLoopView;
    public WheelView hourLoopView;
    public WheelView minuteLoopView;
    public WheelView apLoopView;
    /**
     * Shows one read-only weekday label for the chosen day; it is set to null for the yyyy-MM-dd
     * HH:mm type, so every later null check skips it.
     */
    public WheelView weekLoopView;

    /**
     * container view
     */
    public View pickerContainerV;
    public TextView titleView;
    public TextView cancelBtn;
    public TextView confirmBtn;

    public Builder builder;

    /**
     * Label lists that back the wheels; each is reused through initList, which clears it before it
     * is refilled.
     */
    public List<String> yearList;
    public List<String> monthList;
    public List<String> dayList;
    public List<String> hourList;
    public List<String> minuteList;
    public List<String> apList;

    // TIPS：如果设置类型type = "HH:mm"，则position指定就无意义了，请注意。
    public int yearPos = 0;
    public int monthPos = 0;
    public int dayPos = 0;
    /**
     * hourPos runs 0 to 23 in HOUR_OF_DAY terms, also for the AM/PM wheel, which stores 0 or 12
     * here.
     */
    public int hourPos = 0;
    public int minutePos = 0;

    /**
     * Each type string is both the SimpleDateFormat pattern used to print and parse the start date
     * and the key that picks the layout and wheels in initView.
     */
    public static final String DEFAULT_TYPE_YYYYMMDD = "yyyy-MM-dd";
    public static final String DEFAULT_TYPE_YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String DEFAULT_TYPE_YYYYMMDDEEEHHMM = "yyyy-MM-dd" + " EEE " + "HH:mm";
    public static final String DEFAULT_TYPE_YYYYMMDDAP = "yyyy-MM-dd aa";

    public static final String DEFAULT_TYPE_HHMM = "HH:mm";
    /**
     * The year wheel starts here unless the builder sets another minYear; yearPos is counted from
     * it.
     */
    public static final int DEFAULT_MIN_YEAR = 1900;

    public View contentView;

    /**
     * Fills whichever of the AM/PM, hour and minute wheels the layout provides and selects the
     * stored positions; any of them may be null.
     */
    private void initAHMPickerView() {
        if (apLoopView != null) {
            apList = initList(apList);
            apList.add("上午");
            apList.add("下午");
            apLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // AM maps to hour 0 and PM to hour 12, e.g. index 1 gives hourPos 12;
                    // minutePos is left as it is.
                    hourPos = index * 12;
                }
            });
            apLoopView.setAdapter(new WAdapter(apList));
            // Converts back from hours to half-days: hourPos 15 selects item 1.
            apLoopView.setCurrentItem(hourPos / 12);
        }
        if (hourLoopView != null) {
            hourList = initList(hourList);
            // Hours are listed 00 to 23 with an empty suffix, so the index equals the hour of day.
            for (int i = 0; i < 24; ++i) {
                hourList.add(getFormatString(i, ""));
            }
            hourLoopView.setAdapter(new WAdapter(hourList));
            hourLoopView.setCurrentItem(hourPos);
        }
        if (minuteLoopView != null) {
            minuteList = initList(minuteList);
            for (int i = 0; i < 60; ++i) {
                minuteList.add(getFormatString(i, ""));
            }
            minuteLoopView.setAdapter(new WAdapter(minuteList));
            minuteLoopView.setCurrentItem(minutePos);
        }
    }

    /**
     * Rebuilds the day wheel for the selected year and month and refreshes the weekday label;
     * dayLoopView must be non-null.
     */
    private void initDWPickerView(int minYear) {
        Calendar cal = Calendar.getInstance();
        dayList = initList(dayList);
        // start from the first day so that the month does not roll over (e.g. 31st -> February)
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, minYear + yearPos);
        cal.set(Calendar.MONTH, monthPos);
        // Month length drives the list size, e.g. February 2024 gives 29 items and February 2023
        // gives 28.
        int dayNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayNum; ++i) {
            dayList.add(getFormatString(i + 1, "日"));
        }
        // Clamps the day when the new month is shorter: dayPos 30 (the 31st) in a 30-day month
        // becomes 29.
        if (dayPos >= dayNum) {
            dayPos = dayNum - 1;
        }
        // Moves to the chosen day only after clamping, so the weekday below matches the selected
        // item.
        cal.set(Calendar.DAY_OF_MONTH, dayPos + 1);
        dayLoopView.setAdapter(new WAdapter(dayList));
        dayLoopView.setCurrentItem(dayPos);
        if (weekLoopView != null) {
            // The label is the short weekday in the Chinese locale, and the wheel holds only this
            // one item.
            SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.CHINA);
            weekLoopView.setAdapter(new WAdapter(format.format(cal.getTime())));
        }
    }

    /**
     * Returns the given list emptied, or a new list when it is null; callers must store the return
     * value because the field may be null.
     */
    private List<String> initList(List<String> dataList) {
        if (dataList == null) {
            return new ArrayList<>();
        }

        dataList.clear();
        return dataList;
    }

    /**
     * Builds the dialog content; positions are set from the start date first, so the adapters can
     * select them as they are created.
     */
    private void initView(Dialog dialog, final Builder builder) {
        // Without dateChose, the current time printed in the type's own pattern is parsed back, so
        // the wheels open on the current date or time.
        setSelectedDate(builder.type, builder.minYear, (builder.dateChose != null ? builder.dateChose : getStrDate(builder.type)));

        switch (builder.type) {
            case DEFAULT_TYPE_YYYYMMDDEEEHHMM:
            case DEFAULT_TYPE_YYYYMMDDHHMM:
            case DEFAULT_TYPE_HHMM: {
                // yyyy-MM-dd HH:mm and the EEE variant share one layout, while HH:mm alone has
                // only hour and minute wheels; a positive layoutId replaces any default layout.
                if (!DEFAULT_TYPE_HHMM.equals(builder.type)) {
                    contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId > 0 ? builder.layoutId : R.layout.widget_dialog_ymdehm_date_picker, null);
                    weekLoopView = (WheelView) contentView.findViewById(R.id.picker_week);
                    // For the plain date-time type the week wheel is hidden and dropped, so the
                    // listeners and initDWPickerView skip it; in the EEE type it is disabled
                    // because its value comes from the date.
                    if (DEFAULT_TYPE_YYYYMMDDHHMM.equals(builder.type)) {
                        weekLoopView.setVisibility(View.GONE);
                        weekLoopView = null;
                    } else {
                        weekLoopView.setEnabled(false);
                    }
                } else {
                    contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId > 0 ? builder.layoutId : R.layout.widget_dialog_hm_time_picker, null);
                }
                hourLoopView = (WheelView) contentView.findViewById(R.id.picker_hour);
                minuteLoopView = (WheelView) contentView.findViewById(R.id.picker_minute);
                break;
            }
            case DEFAULT_TYPE_YYYYMMDDAP: {
                contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId > 0 ? builder.layoutId : R.layout.widget_dialog_ymda_date_picker, null);
                apLoopView = (WheelView) contentView.findViewById(R.id.picker_ap);
                break;
            }
            case DEFAULT_TYPE_YYYYMMDD: {
                contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId > 0 ? builder.layoutId : R.layout.widget_dialog_ymd_date_picker, null);
                break;
            }
        }

        // The title view may be absent from a custom layout; the cancel and confirm buttons are
        // used without null checks.
        titleView = (TextView) contentView.findViewById(R.id.btn_title);
        if (titleView != null) {
            titleView.setText(builder.textTitle);
            titleView.setTextColor(builder.colorTitle);
            titleView.setTextSize(builder.sizeTitle);
        }

        cancelBtn = (TextView) contentView.findViewById(R.id.btn_cancel);
        cancelBtn.setTextColor(builder.colorCancel);
        cancelBtn.setTextSize(builder.btnTextSize);

        confirmBtn = (TextView) contentView.findViewById(R.id.btn_confirm);
        confirmBtn.setTextColor(builder.colorConfirm);
        confirmBtn.setTextSize(builder.btnTextSize);

        // Date wheels exist only in the date-bearing layouts; for HH:mm they stay null and every
        // date step below is skipped.
        if (!DEFAULT_TYPE_HHMM.equals(builder.type)) {
            yearLoopView = (WheelView) contentView.findViewById(R.id.picker_first);
            monthLoopView = (WheelView) contentView.findViewById(R.id.picker_second);
            dayLoopView = (WheelView) contentView.findViewById(R.id.picker_day);
        }

        pickerContainerV = contentView.findViewById(R.id.container_picker);
        // Year and month changes call initDWPickerView, because the number of days and the weekday
        // depend on them.
        if (yearLoopView != null) {
            yearLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    yearPos = index;
                    initDWPickerView(builder.minYear);
                }
            });
        }
        if (monthLoopView != null) {
            monthLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    monthPos = index;
                    initDWPickerView(builder.minYear);
                }
            });
        }
        if (dayLoopView != null) {
            dayLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    dayPos = index;
                    // Only the weekday needs updating here; a day change does not alter the day
                    // list itself.
                    if (weekLoopView != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, builder.minYear + yearPos);
                        cal.set(Calendar.MONTH, monthPos);
                        cal.set(Calendar.DAY_OF_MONTH, dayPos + 1);
                        SimpleDateFormat format = new SimpleDateFormat("EEE", Locale.CHINA);
                        weekLoopView.setAdapter(new WAdapter(format.format(cal.getTime())));
                    }
                }
            });
        }
        if (hourLoopView != null) {
            hourLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    hourPos = index;
                }
            });
        }
        if (minuteLoopView != null) {
            minuteLoopView.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    minutePos = index;
                }
            });
        }

        // Adapters are filled after all listeners are in place, and years and months come before
        // days because the day count reads yearPos and monthPos.
        if (yearLoopView != null && monthLoopView != null) {
            initYMPickerViews(builder.maxYear, builder.minYear);
        }
        if (dayLoopView != null) {
            initDWPickerView(builder.minYear);
        }
        initAHMPickerView();

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Clicks on either button and on the content root all go to onClick, which dismisses the
        // dialog for each of them.
        contentView.setOnClickListener(this);

        // Empty builder texts keep the layout's own button labels.
        if (!TextUtils.isEmpty(builder.textConfirm)) {
            confirmBtn.setText(builder.textConfirm);
        }
        if (!TextUtils.isEmpty(builder.textCancel)) {
            cancelBtn.setText(builder.textCancel);
        }

        dialog.setContentView(contentView);
        int screenW = builder.context.getResources().getDisplayMetrics().widthPixels;
        // Width is a share of screen width and defaults to 0.8 when widthRatio is zero or
        // negative, e.g. 1080 px gives 864 px; height wraps the content.
        int layoutW = (int) (screenW * (builder.widthRatio > 0 ? builder.widthRatio : 0.8f));
        dialog.getWindow().setLayout(layoutW, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Years run from minYear to maxYear - 1, e.g. 1900 and 2026 give 126 items from 1900 to 2025;
     * months are 01 to 12, so the index equals Calendar.MONTH.
     */
    private void initYMPickerViews(int maxYear, int minYear) {
        int yearNum = maxYear - minYear;
        yearList = initList(yearList);
        for (int i = 0; i < yearNum; ++i) {
            yearList.add(getFormatString(minYear + i, "年"));
        }
        monthList = initList(monthList);
        for (int i = 0; i < 12; ++i) {
            monthList.add(getFormatString(i + 1, "月"));
        }
        yearLoopView.setAdapter(new WAdapter(yearList));
        yearLoopView.setCurrentItem(yearPos);
        monthLoopView.setAdapter(new WAdapter(monthList));
        monthLoopView.setCurrentItem(monthPos);
    }


    // 获取当前时间字符串
    public static String getStrDate(String mDateFormat) {
        // Uses the same locale as getLongFromDateStr, so a string made here parses back there.
        SimpleDateFormat format = new SimpleDateFormat(mDateFormat, Locale.CHINA);
        return format.format(new Date());
    }

    // 根据字符串获取long
    public static long getLongFromDateStr(String mDateFormat, String mTimeStr) {
        // Returns epoch milliseconds, or -1 when the text does not match the pattern;
        // setSelectedDate treats -1 as having no start date.
        SimpleDateFormat sdfmt = new SimpleDateFormat(mDateFormat, Locale.CHINA);
        Date date = null;
        try {
            date = sdfmt.parse(mTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date != null) {
            return date.getTime();
        }
        return -1;
    }

    /**
     * Shortcut for the two-argument Builder constructor.
     */
    public static Builder newBuilder(Context context, OnDatePickedListener listener) {
        return new Builder(context, listener);
    }

    /**
     * Pads single digits to two places and appends the suffix when withSufix is set: 3 with 月
     * gives 03月, and 12 with an empty suffix gives 12.
     */
    public String getFormatString(int number, String textSufix) {
        String numberStr = String.format(number < 10 ? "0%d" : "%2d", number);
        if (builder.withSufix) {
            numberStr += textSufix;
        }
        return numberStr;
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog; only the confirm button, when a listener is set,
        // produces a date.
        dismiss();
        if (v.getId() == R.id.btn_confirm && builder.listener != null) {
            // Positions map back to a date: yearPos 124 with minYear 1900 is 2024, monthPos is
            // already zero-based like Calendar.MONTH, and dayPos 0 is day 1.
            int year = builder.minYear + yearPos;
            int month = monthPos;
            int day = dayPos + 1;
            int hour = hourPos;
            int minute = minutePos;
            Calendar cal = Calendar.getInstance();
            // Seconds and milliseconds keep the current time's values, because this set call does
            // not touch them.
            cal.set(year, month, day, hour, minute);
            builder.listener.onDatePickCompleted(cal.getTime());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder must arrive through the arguments under the key that Builder.build uses;
        // without it the fragment throws here.
        if (getArguments() == null) {
            throw new IllegalArgumentException("参数传递错误，请检查");
        }
        Serializable serializable = getArguments().getSerializable("builder");
        if (serializable == null) {
            throw new IllegalArgumentException("参数传递错误，请检查");
        }
        builder = (Builder) serializable;
        // context is transient, so it is null once the builder has been deserialized, and the host
        // activity stands in; the listener is transient too, and onClick checks it for null.
        if (builder.context == null) {
            builder.context = getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(builder.context);
        Window window = dialog.getWindow();
        // Without a window, the dialog is returned bare with no content.
        if (window == null) {
            return dialog;
        }
        // Must run before initView calls setContentView, because window features have to be
        // requested before content is added.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // A fully transparent background leaves only the inflated layout visible.
        window.setBackgroundDrawable(new ColorDrawable(0));

        if (builder.withShadow) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        window.setWindowAnimations(android.R.style.Animation_Dialog);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = builder.gravity;
        attr.format = PixelFormat.TRANSLUCENT;
        window.setAttributes(attr);
        // Only the buttons or a tap on the content close the dialog; touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        initView(dialog, builder);
        return dialog;
    }

    // 设置默认选中日期
    public void setSelectedDate(String mDateFormat, int minYear, String mTimeStr) {
        // On empty or unparseable text, the positions keep their current values.
        if (TextUtils.isEmpty(mTimeStr)) {
            return;
        }
        long timeStamp = getLongFromDateStr(mDateFormat, mTimeStr);
        if (timeStamp == -1) {
            return;
        }
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(timeStamp);
        // Uses builder.type, not mDateFormat, to decide which positions to set.
        if (!DEFAULT_TYPE_HHMM.equals(builder.type)) {
            yearPos = cal.get(Calendar.YEAR) - minYear;
            monthPos = cal.get(Calendar.MONTH);
            dayPos = cal.get(Calendar.DAY_OF_MONTH) - 1;
        }
        // Time positions are set for every type except yyyy-MM-dd; for the aa type only the
        // half-day is parsed, so a PM date gives hourPos 12 and minutePos 0.
        if (DEFAULT_TYPE_HHMM.equals(builder.type) || DEFAULT_TYPE_YYYYMMDDEEEHHMM.equals(builder.type) || DEFAULT_TYPE_YYYYMMDDHHMM.equals(builder.type) || DEFAULT_TYPE_YYYYMMDDAP.equals(builder.type)) {
            hourPos = cal.get(Calendar.HOUR_OF_DAY);
            minutePos = cal.get(Calendar.MINUTE);
        }
    }

    /**
     * Interface definition for a callback to be invoked when a date is picked.
     */
    public interface OnDatePickedListener {
        /**
         * Receives the confirmed date after the dialog has been dismissed.
         */
        void onDatePickCompleted(Date date);
    }

    /**
     * Serialized into the fragment's arguments; context and listener are held as transient fields,
     * since neither is Serializable.
     */
    public static class Builder implements Serializable {
        public transient Context context;
        public transient OnDatePickedListener listener;

        /**
         * 布局id
         */
        public int layoutId;

        /**
         * With these defaults the picker shows date, weekday and time for years 1900 through the
         * current year.
         */
        public String type = DEFAULT_TYPE_YYYYMMDDEEEHHMM;
        public int minYear = DEFAULT_MIN_YEAR;
        /**
         * Evaluated when the builder is created: the next calendar year.
         */
        public int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        public String dateChose;

        public String textTitle = "选择日期";
        public int colorTitle = Color.parseColor("#4D4D4D");

        public int sizeTitle = 20;

        // 指定是否包含后缀描述符号
        public boolean withSufix = true;

        public String textCancel = "取消";
        public int colorCancel = Color.parseColor("#4D4D4D");
        public String textConfirm = "确定";
        public int colorConfirm = Color.parseColor("#FFFFFF");
        public int btnTextSize = 20;

        public int gravity = Gravity.CENTER;//默认设置为中间位置,

        // 窗体阴影
        public boolean withShadow = true;

        // 窗体宽度
        public float widthRatio;

        /**
         * Without a listener the dialog still shows, but confirm only dismisses it.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public DatePickerDialog build() {
            // Rejects a reversed year range before the builder is stored.
            if (minYear > maxYear) {
                throw new IllegalArgumentException();
            }
            DatePickerDialog dialog = new DatePickerDialog();
            Bundle bundle = new Bundle();
            // The builder itself is stored in the arguments under the key that onCreate reads.
            bundle.putSerializable("builder", this);
            dialog.setArguments(bundle);
            return dialog;
        }

        /**
         * Left and right refer to the cancel and confirm buttons.
         */
        public Builder colorLeft(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder colorRight(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder colorTitle(int colorTitle) {
            this.colorTitle = colorTitle;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public void show() {
            DialogFragment dialogFragment = this.build();
            // Only a FragmentActivity context can show the fragment; with any other context,
            // nothing is shown.
            if (this.context instanceof FragmentActivity) {
                dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
            }
        }

        public Builder sizeTitle(int sizeTitle) {
            this.sizeTitle = sizeTitle;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textTitle(String textTitle) {
            this.textTitle = textTitle;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        public Builder widthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder withShadow(boolean withShadow) {
            this.withShadow = withShadow;
            return this;
        }

        public Builder withSuffix(boolean withSufix) {
            this.withSufix = withSufix;
            return this;
        }
    }

    /**
     * Holds its own copy of the labels, so when initList clears and refills a field list, an
     * adapter already set on a wheel keeps its items.
     */
    public class WAdapter implements WheelAdapter<String> {
        public final List<String> datas = new ArrayList<>();

        public WAdapter(List<String> datas) {
            this.datas.addAll(datas);
        }

        /**
         * One-item adapter, used for the weekday label.
         */
        public WAdapter(String data) {
            this.datas.add(data);
        }

        @Override
        public int getItemsCount() {
            return datas.size();
        }

        @Override
        public String getItem(int index) {
            return datas.get(index);
        }

        @Override
        public int indexOf(String o) {
            return datas.indexOf(o);
        }
    }
}
