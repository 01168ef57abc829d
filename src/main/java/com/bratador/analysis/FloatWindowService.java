/*
 * Keeps a floating window for the service's lifetime. onCreate registers the service as the
 * ListenerHub callback, listens for the system-dialog-closing broadcast and the in-app login
 * broadcast, then creates the floating view. onDestroy removes the view and unregisters both
 * receivers. The listener callbacks toggle the view: onShow hides it and onHide shows it.
 */
package com.bratador.analysis;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.bratador.analysis.floatwindow.CloseDialogReceiver;
import com.bratador.analysis.floatwindow.FloatWindowListener;
import com.bratador.analysis.floatwindow.ListenerHub;
import com.bratador.analysis.floatwindow.LoginReceiver;

public class FloatWindowService extends Service implements FloatWindowListener {
    public CloseDialogReceiver closeDialogReceiver;
    public LoginReceiver loginReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ListenerHub.getInstance().setCallback(this);
        closeDialogReceiver = new CloseDialogReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, intentFilter);

        loginReceiver = new LoginReceiver();
        IntentFilter loginIntentFilter = new IntentFilter();
        // The same action LoginActivity broadcasts, with its package set, after a successful A/B
        // test login.
        loginIntentFilter.addAction("login_float_receiver");
        // From API 33 this receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, loginIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, loginIntentFilter);
        }

        showFloatWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FloatWindowManager2.removeFloatViewIfAttached();
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    private void showFloatWindow() {
        FloatWindowManager2.createFloatView2(this);
    }

    @Override
    public void onShow() {
        FloatWindowManager2.hideFloatView();
    }

    @Override
    public void onHide() {
        FloatWindowManager2.showFloatView();
    }
}
