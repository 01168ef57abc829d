package com.bratador.analysis;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity on top (the last one resumed), weakly.
 */
public class ActivityRecorder {
    private static final ActivityRecorder instance = new ActivityRecorder();
    /**
     * The reference is weak so a finished activity can be collected; getTop then returns null.
     */
    private WeakReference<Activity> top;

    public static ActivityRecorder getInstance() { return instance; }

    public void record(Activity activity) { top = new WeakReference<>(activity); }

    public Activity getTop() { return top == null ? null : top.get(); }
}
