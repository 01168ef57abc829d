package com.bratador.analysis.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratador.analysis.FloatWindowManager2;

/**
 * Registered by FloatWindowService for ACTION_CLOSE_SYSTEM_DIALOGS: the home and recent-apps keys take the app to the
 * background, so the tool bar is taken off the screen (ListenerHub shows it again when a page of the app resumes).
 */
public class CloseDialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system's close-dialogs broadcast carries its cause in the "reason" extra.
        String reason = intent.getStringExtra("reason");
        // Only the home and recent-apps keys hide the bar; any other reason leaves it on the
        // screen.
        if ("homekey".equals(reason) || "recentapps".equals(reason)) FloatWindowManager2.hideFloatView();
    }
}
