package com.gallevex;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bratador.analysis.SjkAgent;
import com.cyteno.dialog.GlobalDialogManager;
import com.gallevex.base.common.APPConfigs;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.ActivityManager;
import com.gallevex.receiver.MessageReceiver;
import com.gallevex.util.LocalManager;

/**
 * The application: keeps its context for the code that asks for it and, at start, sets up the global dialogs,
 * the open-screen list, the analytics SDK (on its stand-in's hosts), the signed-in user and the receiver of
 * pushed messages (MyJPushReceiver hands them on as local broadcasts) and of the WeChat mini-program's return.
 */
public class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the setup calls below can already use getContext().
        context = this;
        APPConfigs.getInstance().setAppContext(this);
        GlobalDialogManager.getInstance().init(this);
        LocalManager.getInstance().init(this);
        // Registered here, before any activity starts, so the list sees every activity.
        registerActivityLifecycleCallbacks(ActivityManager.getInstance());
        // The hosts are set before SjkAgent.init runs.
        SjkAgent.setBaseUrl("http://sdk.apphost.example/sjk", "http://sdk.apphost.example", "sdk.apphost.example");
        SjkAgent.init(this);
        // One receiver handles both actions.
        IntentFilter messages = new IntentFilter(MessageReceiver.MESSAGE_RECEIVED_ACTION);
        messages.addAction(MessageReceiver.MINIPROGRAM_BACK_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(new MessageReceiver(), messages);
        // The user is restored only if user info is stored. Otherwise no user is loaded.
        if (APPSharedUtils.hasUserInfo(this)) UserConfigs.loadUserInfo(APPSharedUtils.getUserInfo(this));
    }
}
