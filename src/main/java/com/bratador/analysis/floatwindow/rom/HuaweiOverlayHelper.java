package com.bratador.analysis.floatwindow.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on EMUI ROMs: the app-op check, and the vendor screen that grants it.
 */
public class HuaweiOverlayHelper {

    /**
     * Granted only when the overlay app-op reads as allowed. See RomDetector.checkOverlayOp for
     * how a missing service is treated.
     */
    public static boolean checkPermission(Context context) {
        return RomDetector.checkOverlayOp(context);
    }

    /**
     * Opens the vendor's overlay screen by component name. If the device lacks it, this app's
     * details screen opens instead.
     */
    public static void applyPermission(Context context) {
        RomDetector.open(context, new Intent().setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity")));
    }
}
