/*
 * Keeps one 7 x 6 grid of TextViews and a parallel array of Calendar days; render rebuilds every
 * day from the shown year and month and the selected day, and hides all rows but the selected one
 * when folded. Taps, long taps, paging and the scrollTo calls all go through select, which moves
 * the grid to the chosen day's month, re-renders, then tells the listeners. Each listener is
 * optional and checked for null where it is called.
 */
package com.gallevex.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * A month calendar (six weeks of seven days, Sunday first) that can fold to the week of the selected day. Each day
 * shows its number and its lunar day, festival or solar term; days of the next and previous month are dimmed.
 * Paging (scrollToPre/Next) moves a month, or a week when folded, and selects in the new page today if it is there,
 * else the first day (a week: the same weekday).
 */
public class CalendarView extends LinearLayout {
    /**
     * Outside these years select reports the day to onCalendarOutOfRange and changes nothing.
     */
    private static final int MIN_YEAR = 1901, MAX_YEAR = 2099;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        /** isClick: the user chose this day (a tap, or paging to another month or week); false when set by code. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    /** A day for which onCalendarIntercept is true can't be selected: tapping it calls onCalendarInterceptClick. */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private OnCalendarSelectListener selectListener;
    private OnCalendarLongClickListener longClickListener;
    private boolean preventLongPressedSelected;
    private OnMonthChangeListener monthChangeListener;
    private OnWeekChangeListener weekChangeListener;
    private OnViewChangeListener viewChangeListener;
    private OnCalendarInterceptListener interceptListener;

    /**
     * cells and days share the index row * 7 + column; days is refilled on each render.
     */
    private final TextView[] cells = new TextView[42];
    private final Calendar[] days = new Calendar[42];
    private final LinearLayout[] rows = new LinearLayout[6];
    /**
     * Today as seen when the view was built; it does not follow the clock afterwards.
     */
    private final int curYear, curMonth, curDay;
    private int year, month;
    private Calendar selected;
    private boolean monthView = true;
    /**
     * Row of the selected day, set by render; folding shows only this row.
     */
    private int selectedRow;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout week = row();
        // Header runs Sunday first, matching render's alignment of each row to Sunday.
        for (char c : "日一二三四五六".toCharArray()) week.addView(cell(String.valueOf(c)));
        addView(week);
        for (int r = 0; r < 6; r++) {
            rows[r] = row();
            for (int i = 0; i < 7; i++) {
                TextView cell = cells[r * 7 + i] = cell("");
                final int index = r * 7 + i;
                // The handlers read days[index] at tap time because render replaces the Calendar
                // in each slot.
                cell.setOnClickListener(v -> onDayClick(days[index]));
                cell.setOnLongClickListener(v -> onDayLongClick(days[index]));
                rows[r].addView(cell);
            }
            addView(rows[r]);
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        selected = Calendar.of(curYear, curMonth, curDay);
        year = curYear;
        month = curMonth;
        render();
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private TextView cell(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        // Width 0 with weight 1 gives the seven cells of a row equal widths.
        tv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    private void render() {
        java.util.Calendar first = new GregorianCalendar(year, month - 1, 1);
        // Steps back to the Sunday on or before the 1st (DAY_OF_WEEK is 1 for Sunday): March 2024
        // starts on a Friday (6), so the grid starts 5 days earlier on Feb 25 and its 42 days run
        // to Apr 6.
        first.add(java.util.Calendar.DAY_OF_MONTH, 1 - first.get(java.util.Calendar.DAY_OF_WEEK));
        // Reset so that a grid without the selected day folds to its first row.
        selectedRow = 0;
        for (int i = 0; i < 42; i++) {
            Calendar c = days[i] = Calendar.of(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH) + 1,
                    first.get(java.util.Calendar.DAY_OF_MONTH));
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
            TextView cell = cells[i];
            cell.setText(c.getDay() + "\n" + c.getLunar());
            cell.setContentDescription(c.getYear() + "-" + c.getMonth() + "-" + c.getDay());
            // Days outside the shown month are dimmed, not hidden.
            cell.setAlpha(c.getMonth() == month ? 1f : 0.4f);
            cell.setSelected(c.sameDay(selected));
            // The selection's red wins over a scheme colour, which wins over dark grey.
            cell.setTextColor(c.sameDay(selected) ? Color.RED : c.getScheme() != null ? c.getSchemeColor() : Color.DKGRAY);
            if (c.sameDay(selected)) selectedRow = i / 7;
        }
        for (int r = 0; r < 6; r++) rows[r].setVisibility(monthView || r == selectedRow ? VISIBLE : GONE);
    }

    private void onDayClick(Calendar c) {
        // An intercepted day is reported and left unselected.
        if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        select(c, true);
    }

    private boolean onDayLongClick(Calendar c) {
        // The long-tap listener hears first; then the day is selected like a tap unless
        // preventLongPressedSelected is set. Returning true keeps the plain click from firing as
        // well.
        if (longClickListener != null) longClickListener.onCalendarLongClick(c);
        if (!preventLongPressedSelected) onDayClick(c);
        return true;
    }

    private void select(Calendar c, boolean isClick) {
        if (c.getYear() < MIN_YEAR || c.getYear() > MAX_YEAR) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(c);
            return;
        }
        // Computed before the fields change; choosing a dimmed day of a neighbouring month moves
        // the grid to that month.
        boolean monthChanged = c.getYear() != year || c.getMonth() != month;
        selected = c;
        year = c.getYear();
        month = c.getMonth();
        render();
        // Listeners run after render, so they see the new grid and selection.
        if (monthChanged && monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
        if (selectListener != null) selectListener.onCalendarSelect(c, isClick);
    }

    private void page(int step) {
        if (monthView) {
            // The lenient calendar rolls the month over: December 2024 plus one gives January
            // 2025.
            java.util.Calendar g = new GregorianCalendar(year, month - 1 + step, 1);
            int y = g.get(java.util.Calendar.YEAR), m = g.get(java.util.Calendar.MONTH) + 1;
            select(Calendar.of(y, m, y == curYear && m == curMonth ? curDay : 1), true);
            return;
        }
        // day + 7 * step may leave the month; Calendar.of normalises it (Mar 28 + 7 gives Apr 4)
        // and select then moves the grid to that month.
        Calendar c = Calendar.of(selected.getYear(), selected.getMonth(), selected.getDay() + 7 * step);
        select(c, true);
        if (weekChangeListener != null) {
            List<Calendar> week = new ArrayList<>();
            // Read after select, so days and selectedRow already hold the new week; if select
            // refused the day, this is the unchanged week.
            for (int i = 0; i < 7; i++) week.add(days[selectedRow * 7 + i]);
            weekChangeListener.onWeekChange(week);
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        page(-1);
    }

    public void scrollToNext(boolean smoothScroll) {
        page(1);
    }

    public void scrollToCurrent() {
        // scrollTo calls pass isClick false, unlike taps and paging.
        select(Calendar.of(curYear, curMonth, curDay), false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        select(Calendar.of(year, month, day), false);
    }

    /** Month view (true) or the selected day's week (false); CalendarLayout expands and shrinks with it. */
    void setMonthView(boolean monthView) {
        // With no change nothing is redrawn and no listener fires.
        if (this.monthView == monthView) return;
        this.monthView = monthView;
        render();
        if (viewChangeListener != null) viewChangeListener.onViewChange(monthView);
    }

    boolean isMonthView() {
        return monthView;
    }

    public int getCurYear() { return curYear; }
    public int getCurMonth() { return curMonth; }
    public int getCurDay() { return curDay; }
    public Calendar getSelectedCalendar() { return selected; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener l) { selectListener = l; }

    /**
     * With preventLongPressedSelected true a long tap only notifies and leaves the selection as it
     * was.
     */
    public void setOnCalendarLongClickListener(OnCalendarLongClickListener l, boolean preventLongPressedSelected) {
        longClickListener = l;
        this.preventLongPressedSelected = preventLongPressedSelected;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener l) { monthChangeListener = l; }
    public void setOnWeekChangeListener(OnWeekChangeListener l) { weekChangeListener = l; }
    public void setOnViewChangeListener(OnViewChangeListener l) { viewChangeListener = l; }
    public void setOnCalendarInterceptListener(OnCalendarInterceptListener l) { interceptListener = l; }
}
