package com.gallevex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallevex.App;

import java.util.UUID;

/**
 * Device and app facts: a pseudo device id, the app's version, a drawable's id by its name.
 */
public class SystemUtil {

    /**
     * An id made from the device's build fields, the same on every start of the same device.
     */
    public static String getUniquePsuedoID() {
        // "35" followed by six digits, each a field length mod 10. Devices with the same build
        // values get the same id.
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.DEVICE.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // Upper half: the hash of the digit string. Lower half: the hash of model, manufacturer
        // and fingerprint.
        return new UUID(devIdShort.hashCode(), (Build.MODEL + Build.MANUFACTURER + Build.FINGERPRINT).hashCode()).toString();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" when the package cannot be found.
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the package cannot be found.
            return 0;
        }
    }

    /**
     * The id of the mipmap with this name, 0 when there is none.
     */
    public static int getResourceId(String name) {
        Context context = App.getContext();
        // Only mipmap resources are searched. getIdentifier gives 0 when the name is not found.
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }
}
