/*
 * Wraps android.util.Log so that every level logs under one fixed tag, and only while the static
 * printLog switch is on.
 */
package com.gallevex.util.log;

import android.util.Log;

/**
 * <p>
 * Log.e:Error，“错误”信息， 使用该属性来输出错误信息。
 * Log.i:Information，“信息”信息，使用该属性来输出一定会被显示的信息。
 * Log.d:Debug，“调试”信息，使用该属性来输出调试信息。
 * Log.v:Verbose，“冗余”信息，使用该属性来输出，您认为需要记录的信息。
 * Log.w:Warning，“警报”信息，使用该属性来输出程序中可能出现潜在错误的信息。
 */

public class LogUtil {
    /**
     * Defaults to false, so all five methods stay silent until some code sets it to true.
     */
    public static boolean printLog;//是否打印日志
    public static final String TAG = "LogUtil";


    public static void e(String str) {
        if (printLog) {
            Log.e(TAG, str);
        }
    }

    public static void i(String str) {
        if (printLog) {
            Log.i(TAG, str);
        }
    }

    public static void d(String str) {
        if (printLog) {
            Log.d(TAG, str);
        }
    }

    public static void v(String str) {
        if (printLog) {
            Log.v(TAG, str);
        }
    }

    public static void w(String str) {
        if (printLog) {
            Log.w(TAG, str);
        }
    }
}
