package com.bratador.analysis.floatwindow.rom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on 360 ROMs: the app-op check, and the vendor screen that grants it.
 */
public class Qihoo360OverlayHelper {

    /**
     * Same app-op check as the other vendor helpers.
     */
    public static boolean checkPermission(Context context) {
        return RomDetector.checkOverlayOp(context);
    }

    /**
     * Opens the overlay screen inside the Settings app by component name. Falls back to app
     * details if that activity is absent.
     */
    public static void applyPermission(Context context) {
        RomDetector.open(context, new Intent().setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity")));
    }
}
