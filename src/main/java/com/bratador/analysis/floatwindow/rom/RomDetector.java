package com.bratador.analysis.floatwindow.rom;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Which vendor ROM the device runs (for OverlayPermissionHelper's pre-Android-6 paths), and what the vendor helpers
 * share: the overlay app-op check and opening a vendor permission screen (app details when it is missing).
 */
public class RomDetector {

    /**
     * Build.MANUFACTURER is matched ignoring case, so any capitalisation of the name counts.
     */
    public static boolean isMiuiRom() { return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER); }

    public static boolean isMeizuRom() { return "meizu".equalsIgnoreCase(Build.MANUFACTURER); }

    public static boolean isHuaweiRom() { return "huawei".equalsIgnoreCase(Build.MANUFACTURER); }

    /**
     * Because && binds before ||, this is true for any manufacturer containing "qiku" in any case,
     * or for exactly "360".
     */
    public static boolean is360Rom() { return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("qiku") || "360".equals(Build.MANUFACTURER); }

    /**
     * With no app-op service this reports allowed. Otherwise only MODE_ALLOWED counts, so
     * MODE_DEFAULT reads as not granted.
     */
    static boolean checkOverlayOp(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return ops == null || ops.checkOpNoThrow("android:system_alert_window", Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * NEW_TASK lets callers pass a non-activity context. The fallback opens this package's app
     * details screen.
     */
    static void open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
