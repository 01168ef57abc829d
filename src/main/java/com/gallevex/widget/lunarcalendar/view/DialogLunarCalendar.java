/*
 * A bottom-anchored dialog with three WheelViews whose contents are rebuilt in a chain. Selecting
 * a year refills the months, and refilling the months refills the days. In lunar mode the month
 * list comes from stepping an ICU ChineseCalendar through the chosen lunar year, so a leap month
 * gets its own wheel entry. lunarMonths maps each month-wheel position to a key, which is month
 * index × 2 plus the leap flag. Many methods reset the single ChineseCalendar, so its fields only
 * hold what the most recent setLunar or setTimeInMillis put there.
 */
package com.gallevex.widget.lunarcalendar.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.icu.util.ChineseCalendar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallevex.widget.R;
import com.gallevex.widget.picker.WheelAdapter;
import com.gallevex.widget.picker.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Date dialog with a solar (公历) and a lunar (农历) mode: year, month and day wheels; confirm hands back
 * the picked day as a solar Calendar, whether it was picked in solar mode, and its lunar text such as
 * "1990年闰五月初七". The returned Calendar also answers the lunar year, month and day as fields
 * LUNAR_YEAR, LUNAR_MONTH and LUNAR_DAY.
 */
public class DialogLunarCalendar extends Dialog implements View.OnClickListener {

    /**
     * Only LunarDate.get answers these field numbers; they sit far above the standard Calendar
     * field numbers.
     */
    public static final int LUNAR_YEAR = 801, LUNAR_MONTH = 802, LUNAR_DAY = 803;
    /**
     * Year wheel position is year − MIN_YEAR, so 1901 is item 0 and 2099 is item 198.
     */
    private static final int MIN_YEAR = 1901, MAX_YEAR = 2099;
    /**
     * Indexed by zero-based lunar month; 冬 and 腊 name the eleventh and twelfth months.
     */
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * dayName joins a TENS prefix chosen by day / 10 with a DIGITS unit chosen by day % 10.
     */
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public interface LunarCalendarListener {
        void dateResult(Calendar calendar, boolean isGregorian, String lunarText);
    }

    private LunarCalendarListener listener;
    private WheelView yearView, monthView, dayView;
    private TextView gregorianTV, lunarTV;
    private boolean isGregorian = true;
    /**
     * Scratch calendar shared by setLunar, lunarYear, fillMonths, fillDays, onClick and LunarDate.
     */
    private final ChineseCalendar chinese = new ChineseCalendar();
    /** Lunar months of the shown lunar year, as month index * 2 + 1 for a leap month. */
    private final List<Integer> lunarMonths = new ArrayList<>();

    public DialogLunarCalendar(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_lunar_calendar);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        yearView = findViewById(R.id.picker_year);
        monthView = findViewById(R.id.picker_month);
        dayView = findViewById(R.id.picker_day);
        gregorianTV = findViewById(R.id.gregorianTV);
        lunarTV = findViewById(R.id.lunarTV);
        yearView.setCyclic(false);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
        gregorianTV.setOnClickListener(this);
        lunarTV.setOnClickListener(this);
        // The month position is kept across year changes, and fillMonths goes on to refill the
        // days.
        yearView.setOnItemSelectedListener(i -> fillMonths(monthView.getCurrentItem()));
        monthView.setOnItemSelectedListener(i -> fillDays(dayView.getCurrentItem()));
    }

    public void setLunarCalendarListener(LunarCalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given day, in solar mode when isGregorian is true, in lunar mode otherwise.
     */
    public void initCalendar(Calendar calendar, boolean isGregorian) {
        this.isGregorian = isGregorian;
        // The active mode's tab is red and the other is gray.
        gregorianTV.setTextColor(isGregorian ? Color.parseColor("#FF3E3E") : Color.GRAY);
        lunarTV.setTextColor(isGregorian ? Color.GRAY : Color.parseColor("#FF3E3E"));
        List<String> years = new ArrayList<>();
        for (int y = MIN_YEAR; y <= MAX_YEAR; y++) years.add(y + "年");
        yearView.setAdapter(new ListAdapter(years));
        int year, month, day, lunarMonth = 0;
        if (isGregorian) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            // Days are kept as zero-based wheel positions, so the 1st is position 0.
            day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
        } else {
            chinese.setTimeInMillis(calendar.getTimeInMillis());
            year = lunarYear();
            // For example, a leap fifth month has MONTH 4 and IS_LEAP_MONTH 1, which gives key 9.
            lunarMonth = chinese.get(ChineseCalendar.MONTH) * 2 + chinese.get(ChineseCalendar.IS_LEAP_MONTH);
            // A month of -1 marks the lunar path below, where the month position must be looked up
            // by key after the months are built.
            month = -1;
            day = chinese.get(ChineseCalendar.DAY_OF_MONTH) - 1;
        }
        // Clamps into the wheel: 2150 gives position 198 and 1850 gives position 0.
        yearView.setCurrentItem(Math.max(0, Math.min(MAX_YEAR, year) - MIN_YEAR));
        if (month < 0) {
            fillMonths(0);
            // fillMonths(0) must run first because it builds lunarMonths for the chosen year. A
            // key missing from that year gives indexOf -1, which becomes position 0. The following
            // fillDays rebuilds the days for the month now selected, since fillMonths built them
            // for month 0.
            monthView.setCurrentItem(Math.max(0, lunarMonths.indexOf(lunarMonth)));
            fillDays(day);
        } else {
            fillMonths(month);
            fillDays(day);
        }
    }

    private int lunarYear() {
        // Turns ICU's extended Chinese year into the Gregorian-numbered year used by the wheel, so
        // wheel year 1990 is extended year 4627.
        return chinese.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
    }

    private void setLunar(int year, int monthKey, int day) {
        // clear() drops fields left from an earlier use, so only the year, month, leap flag and
        // day set below decide the date.
        chinese.clear();
        chinese.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
        // Splits the key back into its parts: key 9 gives month index 4 with leap flag 1.
        chinese.set(ChineseCalendar.MONTH, monthKey / 2);
        chinese.set(ChineseCalendar.IS_LEAP_MONTH, monthKey % 2);
        chinese.set(ChineseCalendar.DAY_OF_MONTH, day);
    }

    private void fillMonths(int selected) {
        List<String> names = new ArrayList<>();
        if (isGregorian) {
            for (int m = 1; m <= 12; m++) names.add(m + "月");
        } else {
            int year = MIN_YEAR + yearView.getCurrentItem();
            lunarMonths.clear();
            setLunar(year, 0, 1);
            // Steps one lunar month at a time from the first month until the year changes. ICU's
            // add steps into a leap month, so a leap year yields 13 keys, for example with 9
            // between 8 and 10.
            while (lunarYear() == year) {
                int key = chinese.get(ChineseCalendar.MONTH) * 2 + chinese.get(ChineseCalendar.IS_LEAP_MONTH);
                lunarMonths.add(key);
                names.add(monthName(key));
                chinese.add(ChineseCalendar.MONTH, 1);
            }
        }
        monthView.setAdapter(new ListAdapter(names));
        // Clamps the old position to the new list, for example position 12 from a 13-month year
        // becomes 11.
        monthView.setCurrentItem(Math.min(selected, names.size() - 1));
        // Passing the day wheel's current position keeps the chosen day across month changes
        // wherever it still fits.
        fillDays(dayView.getCurrentItem());
    }

    private void fillDays(int selected) {
        int year = MIN_YEAR + yearView.getCurrentItem();
        int count;
        List<String> names = new ArrayList<>();
        if (isGregorian) {
            // The month position is zero-based like GregorianCalendar's month, so February 2000
            // gives a maximum of 29.
            count = new GregorianCalendar(year, monthView.getCurrentItem(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= count; d++) names.add(d + "日");
        } else {
            setLunar(year, lunarMonths.get(monthView.getCurrentItem()), 1);
            // ICU gives the length of this lunar month.
            count = chinese.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
            for (int d = 1; d <= count; d++) names.add(dayName(d));
        }
        dayView.setAdapter(new ListAdapter(names));
        // Clamps the day to the month's length, so day position 29 (the 30th) becomes 28 in a
        // 29-day month.
        dayView.setCurrentItem(Math.min(selected, count - 1));
    }

    private static String monthName(int key) {
        // Key 9 gives "闰五月" and key 0 gives "正月".
        return (key % 2 == 1 ? "闰" : "") + MONTHS[key / 2] + "月";
    }

    private static String dayName(int day) {
        // The round days come first because day % 10 would be 0 for them and index DIGITS at -1.
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        // For example, 7 gives "初七", 15 gives "十五" and 21 gives "廿一".
        return TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gregorianTV || id == R.id.lunarTV) {
            // Only a tap on the other mode's tab converts. picked() reads the wheels under the old
            // mode before initCalendar switches isGregorian.
            if ((id == R.id.gregorianTV) != isGregorian) initCalendar(picked(), id == R.id.gregorianTV);
        } else if (id == R.id.confirmBtn) {
            dismiss();
            if (listener != null) {
                Calendar calendar = picked();
                // picked() leaves chinese on the picked day only in lunar mode, so the lunar text
                // is worked out again here from the returned instant.
                chinese.setTimeInMillis(calendar.getTimeInMillis());
                int key = chinese.get(ChineseCalendar.MONTH) * 2 + chinese.get(ChineseCalendar.IS_LEAP_MONTH);
                listener.dateResult(calendar, isGregorian, lunarYear() + "年" + monthName(key)
                        + dayName(chinese.get(ChineseCalendar.DAY_OF_MONTH)));
            }
        } else if (id == R.id.cancelBtn) {
            dismiss();
        }
    }

    /** The day on the wheels as a solar date. */
    private Calendar picked() {
        int year = MIN_YEAR + yearView.getCurrentItem();
        LunarDate calendar = new LunarDate();
        // Clearing first keeps the current time of day out, so the result is midnight of the
        // picked day.
        calendar.clear();
        if (isGregorian) {
            calendar.set(year, monthView.getCurrentItem(), dayView.getCurrentItem() + 1);
        } else {
            setLunar(year, lunarMonths.get(monthView.getCurrentItem()), dayView.getCurrentItem() + 1);
            // The lunar date is converted through ICU, and the solar calendar takes over the same
            // instant.
            calendar.setTimeInMillis(chinese.getTimeInMillis());
        }
        return calendar;
    }

    /** A solar date that also answers its lunar year, month (1-12) and day. */
    private class LunarDate extends GregorianCalendar {
        @Override
        public int get(int field) {
            // Only the three lunar field numbers are intercepted; any other field goes to
            // GregorianCalendar.
            if (field < LUNAR_YEAR || field > LUNAR_DAY) return super.get(field);
            // Each lunar query resets the dialog's shared ChineseCalendar to this date.
            chinese.setTimeInMillis(getTimeInMillis());
            if (field == LUNAR_YEAR) return lunarYear();
            if (field == LUNAR_DAY) return chinese.get(ChineseCalendar.DAY_OF_MONTH);
            // This is the month index plus one, without the leap flag, so a leap fifth month also
            // answers 5.
            return chinese.get(ChineseCalendar.MONTH) + 1;
        }
    }

    private static class ListAdapter implements WheelAdapter<String> {
        private final List<String> items;

        ListAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(String o) {
            return items.indexOf(o);
        }
    }
}
