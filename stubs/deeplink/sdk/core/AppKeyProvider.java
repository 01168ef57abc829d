package deeplink.sdk.core;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import d.l.a.callback.WakeUpCallback;
import d.l.a.data.AppData;
import d.l.a.data.WakeUpInfo;

/**
 * Stand-in for the OpenInstall SDK's wake-up entry (com.fm.openinstall.OpenInstall.getWakeUp(Intent, AppWakeUpAdapter)),
 * which is not served by any Maven registry. It reads the wake-up straight from the intent's deep link: the
 * "channelCode" query parameter is the channel, the other query parameters are the data (as a JSON object).
 */
public class AppKeyProvider {

    public static void checkWakeUp(Intent intent, WakeUpCallback callback) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || callback == null) {
            if (callback != null) callback.onWakeUpFinish(null, null);
            return;
        }
        try {
            AppData data = new AppData();
            data.setChannel(uri.getQueryParameter("channelCode"));
            JSONObject json = new JSONObject();
            for (String name : uri.getQueryParameterNames()) {
                if (!"channelCode".equals(name)) json.put(name, uri.getQueryParameter(name));
            }
            data.setData(json.length() == 0 ? "" : json.toString());
            callback.onWakeUpFinish(data, null);
        } catch (Exception e) {
            callback.onWakeUpFinish(null, new WakeUpInfo(-1, e.toString()));
        }
    }
}
