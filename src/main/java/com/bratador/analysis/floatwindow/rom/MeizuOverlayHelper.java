package com.bratador.analysis.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on Flyme ROMs: the app-op check, and the vendor screen that grants it.
 */
public class MeizuOverlayHelper {

    /**
     * Same app-op check as the other vendor helpers.
     */
    public static boolean checkPermission(Context context) {
        return RomDetector.checkOverlayOp(context);
    }

    /**
     * The packageName extra makes the vendor security screen show this app. Falls back to app
     * details if the screen is absent.
     */
    public static void applyPermission(Context context) {
        RomDetector.open(context, new Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", context.getPackageName()));
    }
}
