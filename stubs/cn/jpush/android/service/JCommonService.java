// Stand-in for the JPush Android SDK's JCommonService (the push connection's service; not served by Maven Central).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
