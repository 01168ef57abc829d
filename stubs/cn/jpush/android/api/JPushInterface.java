// Stand-in for the JPush Android SDK (push service, not served by Maven Central): this device has no push
// registration, so its id is empty, and reports go nowhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Reports that a notification was opened; this stand-in has no push server to tell. */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }
}
