/*
 * Thin wrappers over the umeng analytics agent: custom events with string parameters, page starts,
 * and the channel name read from its config.
 */
package com.gallevex.base.common;

import android.content.Context;
import android.util.Pair;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events and pages, handed to umeng, and the app's channel.
 */
public class MobAgentUtils {

    @SafeVarargs
    public static void addAgent(Context context, int type, String eventId, Pair<String, String>... params) {
        Map<String, String> map = new HashMap<>();
        for (Pair<String, String> param : params) map.put(param.first, param.second);
        addAgent(context, type, eventId, map);
    }

    public static void addAgent(Context context, int type, String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(context, eventId, params);
    }

    public static void pageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static String getChannelName(Context context) {
        return AnalyticsConfig.getChannel(context);
    }
}
