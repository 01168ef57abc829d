// Stand-in for umeng's analytics SDK (MobclickAgent, not served by Maven Central): events and pages go to
// the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " " + params);
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "page " + page);
    }
}
