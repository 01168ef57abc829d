/*
 * Finds its CalendarView child once inflation is done and starts it folded to one week. expand,
 * shrink and isExpand only forward to the view's month-view flag, so they do nothing (and isExpand
 * is false) when no CalendarView child exists.
 */
package com.gallevex.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a CalendarView and folds it between the month (expanded) and the selected day's week (shrunk, the
 * starting state).
 */
public class CalendarLayout extends LinearLayout {
    private CalendarView calendarView;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are checked; with several CalendarViews the last one is kept.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CalendarView) calendarView = (CalendarView) v;
        }
        if (calendarView != null) calendarView.setMonthView(false);
    }

    public boolean isExpand() {
        return calendarView != null && calendarView.isMonthView();
    }

    public void expand() {
        if (calendarView != null) calendarView.setMonthView(true);
    }

    public void shrink() {
        if (calendarView != null) calendarView.setMonthView(false);
    }
}
