/*
 * Wraps one private SharedPreferences file per name behind typed getters with fixed defaults, and
 * setters that save with apply(). Each getInstance call builds a new wrapper. Android returns the
 * same preferences object for a given name within a process, so wrappers over one name see each
 * other's writes.
 */
package com.gallevex.base.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file per name (SpContants.SpName). A missing string reads as "", a missing number as 0
 * and a missing flag as false.
 */
public class SpManager {
    private final SharedPreferences sp;

    private SpManager(Context context, String name) {
        // Using the application context means the wrapper never keeps an activity alive.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpManager getInstance(Context context, String name) {
        return new SpManager(context, name);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background. A following get
        // sees the new value, but a process kill right after may lose it.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
