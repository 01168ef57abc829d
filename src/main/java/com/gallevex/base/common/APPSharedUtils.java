/*
 * Persists small app state in SharedPreferences: a sync date string, serialized user info and
 * per-feature first-time flags. Each setting lives in its own private preferences file whose name
 * equals its key, so readers and writers must use the same string for both. Writes go through
 * apply. Logout resets the stored strings to empty instead of removing them.
 */
package com.gallevex.base.common;

import android.content.Context;
import android.content.SharedPreferences;

public class APPSharedUtils {
    public static final String SYNC_DATE = "SYNC_DATE";  //同步时间
    public static final String USERINFO = "USERINFO";  //用户信息
    public static final String FIRSTRUN = "FIRSTRUN";  //第一次启动
    public static final String FIRST_MAIN = "FIRST_MAIN";  //第一次首页
    public static final String FIRST_GAME = "FIRST_GAME";  //第一次游戏
    public static final String FIRST_REGISTER = "FIRST_REGISTER";  //第一次注册
    public static final String FIRST_CALENDAR = "FIRST_CALENDAR";  //第一次日历
    public static final String FIRST_HEALTH = "FIRST_HEALTH";  //第一次健康
    public static final String FIRST_SHOP = "FIRST_SHOP";  //第一次商城
    public static final String FIRST_CHUNJIE = "FIRST_CHUNJIE";  //第一次春节
    public static final String FIRST_APP = "FIRST_APP";  //是否是第一次安装
    public static final String FIRST_GALLERY = "FIRST_GALLERY";  //第一次照片

    public static final String NEWUSER_INVATE = "NEWUSER_INVATE";  //新用户邀请码dialog
    public static final String NEWUSER_UPLOAD = "NEWUSER_UPLOAD";  //新用户头像上传dialog

    /**
     * 保存同步时间
     */
    public static void setSyncDate(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(SYNC_DATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SYNC_DATE, values);
        // apply updates memory at once and writes to disk in the background, so a later
        // getSyncDate in the same process already sees the new value.
        editor.apply();
    }

    /**
     * 获取同步时间
     */
    public static String getSyncDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SYNC_DATE, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved or after logout.
        return sp.getString(SYNC_DATE, "");
    }

    /**
     * 保存某一类型是否为第一次的标记，偏好文件名和键都是firstType
     */
    public static void setFirstXX(Context context, String firstType, boolean values) {
        // firstType serves as both file name and key, so setFirstXX(ctx, FIRSTRUN, false) writes
        // the same entry that setFirstRun(ctx, false) does.
        SharedPreferences sp = context.getSharedPreferences(firstType, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(firstType, values);
        editor.apply();
    }

    public static boolean getFirstXX(Context context, String firstType) {
        SharedPreferences sp = context.getSharedPreferences(firstType, Context.MODE_PRIVATE);
        // Defaults to true, so a flag counts as first time until something stores false for it.
        return sp.getBoolean(firstType, true);
    }

    public static void setFirstRun(Context context, boolean values) {
        SharedPreferences sp = context.getSharedPreferences(FIRSTRUN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(FIRSTRUN, values);
        editor.apply();
    }

    public static boolean getFirstRun(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FIRSTRUN, Context.MODE_PRIVATE);
        // Same default as getFirstXX: true until setFirstRun(context, false) has been called.
        return sp.getBoolean(FIRSTRUN, true);
    }


    /**
     * 保存用户具体信息
     */
    public static void setUserInfo(Context context, String values) {
        SharedPreferences sp = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(USERINFO, values);
        editor.apply();
    }

    public static String getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
        return sp.getString(USERINFO, "");
    }

    public static boolean hasUserInfo(Context context) {
        // An empty string means no user, so this becomes false right after logout.
        return !"".equals(getUserInfo(context));
    }

    /**
     * Clears by overwriting with empty strings; the first-time flags stay untouched.
     */
    public static void logout(Context context) {
        setUserInfo(context, "");
        setSyncDate(context, "");
    }
}
