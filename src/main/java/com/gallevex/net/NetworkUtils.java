/*
 * Reports the current connection type as strings from ConnectivityManager, with boolean helpers
 * built on it. Each helper calls getNetType again rather than caching, and isNetAvailable may call
 * it twice. Without the ACCESS_NETWORK_STATE permission every check reports no network.
 */
package com.gallevex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 判断是否有网络连接
     */
    public static boolean isNetAvailable(Context context) {
        // "2" is Wi-Fi and "1" is mobile, so any connected type counts as available.
        if ("1".equals(getNetType(context)[0]) || "2".equals(getNetType(context)[0])) {
            return true;
        }
        return false;
    }

    /**
     * 判断WIFI网络是否可用
     */
    public static boolean isWifi(Context context) {
        if ("2".equals(getNetType(context)[0])) {
            return true;
        }
        return false;
    }

    /**
     * 判断MOBILE网络是否可用
     */
    public static boolean isMobile(Context context) {
        if ("1".equals(getNetType(context)[0])) {
            return true;
        }
        return false;
    }

    /**
     * 返回当前网络
     *
     * @param context 需要检查权限ACCESS_NETWORK_STATE
     * @return String[0]: Unknown 无网络, 1 mobile网络, 2 wifi网络; String[1]: mobile网络的子类型名
     */
    public static String[] getNetType(Context context) {
        String[] netType = {"Unknown", "Unknown"};
        // checkPermission returns 0 for granted, so any other value ends the check as "Unknown".
        int netState = context.getPackageManager().checkPermission(
                "android.permission.ACCESS_NETWORK_STATE",
                context.getPackageName());
        if (netState != 0) {
            netType[0] = "Unknown";
            return netType;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            netType[0] = "Unknown";
            return netType;
        }
        // Wi-Fi is checked first, so when both are connected the result is "2" and the second
        // element stays "Unknown".
        NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            netType[0] = "2";
            return netType;
        }
        info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
            netType[0] = "1";
            // The subtype name is filled in only for a connected mobile network.
            netType[1] = info.getSubtypeName();
        }
        return netType;
    }

}
