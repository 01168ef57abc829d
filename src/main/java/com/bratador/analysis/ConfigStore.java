/*
 * Persists the SDK's settings and runtime state in one private SharedPreferences file, keyed by
 * the ConfigKey enum. A single shared instance must have init called with a Context before any put
 * or get, because every accessor uses prefs directly. Writers store a typed value under the enum's
 * key string. Readers fall back to the enum's default text, parsed into the requested type, when
 * nothing has been stored.
 */
package com.bratador.analysis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences配置表
 */
public class ConfigStore {

    /**
     * Each constant pairs a preference name with a default kept as text, so one default serves
     * whichever typed getter reads it. The text must parse as that type: getLong(INTERVAL_TIME)
     * yields 60000 until a value is stored, while getInt on a constant with an empty default
     * throws NumberFormatException from Integer.parseInt.
     */
    public enum ConfigKey {
        APP_KEY("app_key", ""),
        APP_CHANNEL("app_channel", ""),
        APP_SCHEME("app_scheme", ""),//APP SCHEME
        APP_COOKIES("app_cookies", ""),//APP COOKIES 存储
        APP_PACKAGE_NAME("app_package_name", ""),//APP包名
        APP_USER_AGENT("app_user_agent", ""),// 设备基础信息
        APP_UTM("app_utm", ""),// 广告信息
        APP_UNIQUE_ID("app_unique_id", "0"), //应用唯一ID
        DEVICE_UNIQUE_ID("device_unique_id", "0"), //设备唯一ID
        PAGE_LOADING_START_TIME("page_loading_start_time", "0"),//页面加载开始时间
        PAGE_LOADING_TIME("page_loading_time", "0"),//页面加载时长
        VISIT_TYPE("visit_type", ""),//访问方式
        SESSION_ID("session_id", ""),// session信息
        SESSION_ID_VISIT_COUNT("session_id_visit_count", "0"),//单次session浏览次数
        SESSION_SAVE_TIME("session_save_time", "0"),// 单次session时间戳
        SESSION_CONTINUE_MILLIS("session_continue_millis", "1800000"),// session间隔毫秒
        SYSTEM_START_TIME("system_start_times", ""),// 系统启动时间
        SYSTEM_BOOT_TIME("system_boot_times", ""),// 系统启动时间
        FILE_SIZE("file_size", "1048576"),// 文件存储大小
        USER_INFO_JSON("user_info_json", ""),//存储用户信息
        INTERVAL_TIME("interval_time", "60000"),// 上报的时间间隔
        DEFAULT_REPORT_POLICY("default_report_policy", "1"),// 默认上报策略
        LOCATION_STATUS("location_status", "true"),//  获取网络位置开关
        UPDATE_ONLY_WIFI_STATUS("update_only_wifi_status", "true"),// 仅在Wi-Fi下上传日志开关
        REFER_PAGE("refer_page", ""),//前一个页面数据
        CURRENT_ACTIVITY_PAGE("current_activity_page", ""),//当前访问的页面
        CURRENT_ACTIVITY_PAGE_START_TIME("current_activity_page_start_time", "0"),//当前页面开始的时间（Activity）
        CURRENT_FRAGMENT_PAGE("current_fragment_page", ""),//当前Fragment访问的页面
        CURRENT_FRAGMENT_PAGE_START_TIME("current_fragment_page_start_time", "0"),//当前Fragment访问页面的开始时间
        LOGIN_TOKEN("login_token", ""),//用户登录token
        CURRENT_WEB_PAGE("current_web_page", "0"), //当前页面url
        CONFIG_JSON_DATA("config_json_data", ""),// 配置信息
        CONFIG_MARK_DATA("config_mark_data", ""), // 配置信息标记
        ATTRIBUTE_INFO_MAP("attribute_info_map", ""),//页面属性信息
        CLICK_BITMAP_DATA("click_bitmap_data", ""),// 页面有效点击截图
        WIFI_MAC_MD5("wifi_mac_md5", ""),// wifi mac md5 存储
        PACKAGE_NAME_WIFI_MAC_MD5("package_name_wifi_mac_md5", ""), // package_name_wifi_mac_md5 存储
        ABTEST_CONFIG_IS_START("abtest_config_is_start", "false"),
        DEVICES_CONFIG_IS_START("devices_config_is_start", "false"),
        PLAYBACK_VIDEO_CONFIG_STATUS("playback_video_config_status", "false"),
        PLAYBACK_VIDEO_CONFIG_CORE("playback_video_config_core", "0"),
        PLAYBACK_VIDEO_CONFIG_RAM("playback_video_config_ram", "0"),
        PLAYBACK_VIDEO_CONFIG_IS_HIDE_INPUT("playback_video_config_is_hide_input", "true"),
        PLAYBACK_VIDEO_START_TIME("playback_video_start_time", "0"),//视频开始时间
        PLAYBACK_VIDEO_CONFIG_LEVEL("playback_video_config_level", "2"),//采集等级
        PLAYBACK_VIDEO_CONFIG_DURATION_TIME("playback_video_config_duration_time", "30000"),//视频采集时长
        IS_IN_BLACK_LIST("is_in_black_list", "false"),//是否在黑名单列表里
        IS_AUTO_COLLECT_DATA("is_auto_collect_data", "true"),//是否允许自动采集
        BATTERY_STATUS("Battery_status", ""),//电池状态
        BATTERY_HEALTH("battery_health", ""),//电池健康状况
        BATTERY_PRESENT("battery_present", ""),//电池是否存在
        BATTERY_LEVEL("battery_level", ""), //当前电池电量
        BATTERY_SCALE("battery_scale", ""),//电池量
        BATTERY_PLUGGED("battery_plugged", ""),//充电模式
        BATTERY_VOLTAGE("battery_voltage", ""),//电池当前的电压
        BATTERY_TEMPLATE("battery_template", ""),//电池温度
        ;
        public String key;
        public String defaultValue;

        ConfigKey(String key, String defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        public String getDefaultValue() {
            return defaultValue;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    public static ConfigStore instance;

    /**
     * Null until init succeeds. Every put and get dereferences it, so calling them before init, or
     * after a first init that failed, throws NullPointerException.
     */
    public SharedPreferences prefs;

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Opens the private preferences file under a fixed name. Any exception is only logged, which
     * leaves prefs unchanged, so it stays null if this was the first call.
     */
    public void init(Context context) {
        try {
            prefs = context.getSharedPreferences(
                    "Bratador_SharedPref", Context.MODE_PRIVATE);
        } catch (Exception e) {
            Logger2.errorWithThrowable(DeviceInfo.class, "init", e);
        }
    }

    /**
     * All four writers take the same steps: open an editor, set one value under the constant's key
     * string, and apply. Apply updates the in-memory values at once and writes to disk in the
     * background without reporting failure.
     */
    public void putInt(ConfigKey key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key.getKey(), value);
        editor.apply();
    }

    public void putLong(ConfigKey key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key.getKey(), value);
        editor.apply();
    }

    public void putString(ConfigKey key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key.getKey(), value);
        editor.apply();
    }

    public void putBoolean(ConfigKey key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key.getKey(), value);
        editor.apply();
    }

    /**
     * Boolean.parseBoolean treats only a case-insensitive "true" as true. So IS_IN_BLACK_LIST
     * reads false and LOCATION_STATUS reads true until something is stored.
     */
    public boolean getBoolean(ConfigKey key) {
        return prefs.getBoolean(key.getKey(),Boolean.parseBoolean(key.getDefaultValue()));
    }

    /**
     * A value must be read with the type it was written with; SharedPreferences throws
     * ClassCastException when, say, a long stored by putLong is read through getInt.
     */
    public int getInt(ConfigKey key) {
        return prefs.getInt(key.getKey(), Integer.parseInt(key.getDefaultValue()));
    }

    public long getLong(ConfigKey key) {
        return prefs.getLong(key.getKey(), Long.parseLong(key.getDefaultValue()));
    }

    /**
     * Returns the stored text, or the default unparsed, so this getter works for every constant,
     * unlike getInt and getLong, which need a numeric default.
     */
    public String getString(ConfigKey key) {
        return prefs.getString(key.getKey(), key.getDefaultValue());
    }

}
