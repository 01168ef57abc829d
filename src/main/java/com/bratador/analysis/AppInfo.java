/*
 * Static helpers for app identity: the version name from the package manager and the app key read
 * from ConfigStore.
 */
package com.bratador.analysis;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.bratador.analysis.ConfigStore.ConfigKey;

public class AppInfo {
    public static String getAppVersionName(Context context) {
        // Returns "" for a null context, for a null or empty versionName, or when the lookup
        // throws; the exception is logged in that last case.
        if (null == context) {return "";}

        String vName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                vName = pi.versionName;
                if (null != vName && vName.length() > 0) {return vName;}
                return "";
            }
        } catch (Exception e) {
            Logger2.errorWithStack(AppInfo.class,e);
        }
        return vName;
    }

    public static String getAppKey() {
        return ConfigStore.getInstance().getString(ConfigKey.APP_KEY);
    }
}
