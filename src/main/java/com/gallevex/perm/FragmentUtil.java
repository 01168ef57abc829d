/*
 * Adds and removes fragments that have no container view, so they have no UI, and looks them up by
 * tag. There are overloads for framework activities and for support activities. The framework
 * overloads commit and then call executePendingTransactions, so the change has taken effect when
 * the method returns. The support overloads use commitNowAllowingStateLoss, which also runs at
 * once and does not throw after the activity has saved its state.
 */
package com.gallevex.perm;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentUtil，管理 Fragment，主要作用：
 *  1. 在指定Activity 添加 Fragment
 *  2. 在指定Activity 移除 Fragment
 *
 *  note:
 *      支持 兼容包和非兼容包
 *
 */
public class FragmentUtil {

    /**
     * 为 Activity 添加 Fragment
     */
    public static void add(Activity activity,Fragment fragment, String fragTag) {
        FragmentManager fm = activity.getFragmentManager();
        // No container id is given, so the fragment gets no view; the tag lets it be found again
        // through findFragmentByTag.
        fm.beginTransaction().add(fragment, fragTag).commit();
        // Running pending transactions now means the added fragment's onCreate has run before add
        // returns.
        fm.executePendingTransactions();
    }

    /**
     * 为 Activity 添加 Fragment
     */
    public static void add(FragmentActivity activity, android.support.v4.app.Fragment fragment, String fragTag) {
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        // Runs at once, like the framework path, and is allowed after onSaveInstanceState.
        fm.beginTransaction().add(fragment, fragTag).commitNowAllowingStateLoss();
    }

    /**
     * 移除 Fragment
     */
    public static void remove(Activity activity,Fragment fragment) {
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().remove(fragment).commit();
        // Forces the removal through before returning, so the fragment's onDestroy has run when
        // the caller continues.
        fm.executePendingTransactions();
    }

    public static void remove(FragmentActivity activity,android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

}
