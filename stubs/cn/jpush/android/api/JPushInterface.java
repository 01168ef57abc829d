// Stand-in for the JPush Android SDK (push service, not served by Maven Central): this device has no push
// registration, so its id is empty.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String getRegistrationID(Context context) {
        return "";
    }
}
