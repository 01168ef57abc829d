/*
 * Gathers device facts as strings and numbers: the persistent id, Build fields, display, memory,
 * storage, network, battery and time zone. Methods that take a Context use that context. The
 * no-argument ones read appContext, so init must run first or they fail with a
 * NullPointerException. Several values are URL-encoded with UrlCodec so they can go straight into
 * query strings. Battery values are read from ConfigStore, not from the system.
 */
package com.bratador.analysis;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device facts sent with every event (EventPayloadBuilder), in the cookie (AnalysisUtil) and as the tracking id
 * (HttpClient). The no-argument methods use the application context given to init (SjkAgent.initModules).
 */
public class DeviceInfo {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Keeps the application context, so the static field never holds an activity for the life of
     * the process.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The persistent device id (kept in files so it survives reinstalls of the data). */
    public static String getDeviceId(Context context) {
        return AnalysisUtil.getPersistentId(context);
    }

    /** The id sent in the "sjkid" cookie: the device id. */
    public static String getTrackingId(Context context) {
        return getDeviceId(context);
    }

    /** The unique-id part of the cookie: device id, brand and model. */
    public static String getDeviceInfo(Context context) {
        // Joins the three parts with "|", giving "id|brand|model".
        return getDeviceId(context) + "|" + getDeviceBrand() + "|" + getDeviceModel();
    }

    /** The extra form fields sent when the server turns device collection on. */
    public static String getDeviceParams(Context context) {
        // dm and dv are encoded because model and version names can hold spaces. dr is
        // "width*height" in pixels, such as "1080*2340", dc is the core count and dt is total RAM
        // in bytes.
        return "dm=" + UrlCodec.encode(getDeviceModel()) + "&dv=" + UrlCodec.encode(getOsVersion())
                + "&dr=" + getScreenResolution(context) + "&dc=" + getCpuCores() + "&dt=" + getTotalMemory(context);
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives "" when there is no telephony service or no SIM operator.
        return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
    }

    @SuppressLint("DefaultLocale")
    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || wm.getConnectionInfo() == null) return "";
        int ip = wm.getConnectionInfo().getIpAddress();
        return String.format("%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }

    /** Total RAM in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills mi in place.
        am.getMemoryInfo(mi);
        return mi.totalMem;
    }

    public static long getTotalMemory() {
        return getTotalMemory(appContext);
    }

    public static long getFreeMemory() {
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is the memory available to the system at the moment of the call, in bytes.
        return mi.availMem;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getDeviceBrand() { return Build.BRAND; }

    public static String getDeviceModel() { return Build.MODEL; }

    public static String getOsVersion() { return Build.VERSION.RELEASE; }

    public static String getDeviceName() { return Build.DEVICE; }

    /** Free bytes on the data partition. */
    public static long getAvailableStorage() {
        File data = Environment.getDataDirectory();
        StatFs fs = new StatFs(data.getPath());
        // Counts the bytes this app may use, which can be fewer than the partition's free blocks.
        return fs.getAvailableBytes();
    }

    /** The battery level stored by SjkAgent's battery receiver. */
    public static String getBatteryLevel() {
        return ConfigStore.getInstance().getString(ConfigStore.ConfigKey.BATTERY_LEVEL);
    }

    public static String getBatteryTemperature() {
        return ConfigStore.getInstance().getString(ConfigStore.ConfigKey.BATTERY_TEMPLATE);
    }

    public static String getNetworkCarrier() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is encoded for the query string, and "" is returned when there is
        // none.
        return tm == null || tm.getNetworkOperatorName() == null ? "" : UrlCodec.encode(tm.getNetworkOperatorName());
    }

    public static String getKernelVersion() {
        String v = System.getProperty("os.version");
        return v == null ? "" : UrlCodec.encode(v);
    }

    public static String getCpuAbi() {
        // The first entry is the device's most preferred ABI; "" is returned if the list is empty.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** 1 portrait, 2 landscape (Configuration.ORIENTATION_*). */
    public static int getScreenOrientation() {
        return appContext.getResources().getConfiguration().orientation;
    }

    /** Milliseconds since boot. */
    public static long getDeviceUptime() {
        return SystemClock.elapsedRealtime();
    }

    public static String getTimezone() {
        return UrlCodec.encode(TimeZone.getDefault().getID());
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5, which is 28 px.
        return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(int px) {
        // The reverse rounding: 28 px at density 2.75 is 10.18, plus 0.5, which truncates to 10
        // dp.
        return (int) (px / appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
