package com.bratador.analysis.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on MIUI ROMs: the app-op check, and the vendor screen that grants it.
 */
public class MiuiOverlayHelper {

    /**
     * Same app-op check as the other vendor helpers.
     */
    public static boolean checkPermission(Context context) {
        return RomDetector.checkOverlayOp(context);
    }

    /**
     * The extra_pkgname extra points the vendor permission editor at this app. Falls back to app
     * details if the editor is absent.
     */
    public static void applyPermission(Context context) {
        RomDetector.open(context, new Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", context.getPackageName()));
    }
}
