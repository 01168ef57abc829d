/*
 * Watches connectivity through a dynamically registered broadcast receiver and reports each change
 * to a LifeInterface as a connected flag plus a user-facing message. Registration also fires a
 * custom action, so the listener receives the current state right away. The receiver has to be
 * unregistered through a Context later. Static helpers check whether the active network is usable
 * or is not Wi-Fi.
 */
package com.gallevex.base.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 网络状态变化的监听
 */
public class NetStateDetector {
    public static final String NET_CHANGE_ACTION = "com.super.netstate.CHANGE";
    public BroadcastReceiver netStateReceiver;
    public LifeInterface lifeInterface;

    /**
     * Leaves the receiver unregistered; registerNetStateReceiver has to be called later.
     */
    public NetStateDetector(LifeInterface lifeInterface) {
        this.lifeInterface = lifeInterface;
    }

    public NetStateDetector(LifeInterface lifeInterface, Context context) {
        this.lifeInterface = lifeInterface;
        registerNetStateReceiver(context);
    }

    /**
     * 设置广播监听网络变化
     */
    public void registerNetStateReceiver(final Context context) {
        // A null context skips registration and leaves netStateReceiver as it was.
        if (context == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // This custom action lets the class trigger its own receiver; see the broadcast sent after
        // registering.
        filter.addAction(NET_CHANGE_ACTION);
        netStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Ignores which action arrived and re-queries the current state, so every
                // broadcast yields one showNetState call.
                boolean isConnected = isNetAvailable(context);
                String msg = isConnected ? "您当前网络状态良好" : "您的网络已断开或者不可用";
                // lifeInterface is used without a null check, so it must be set before any
                // broadcast arrives.
                lifeInterface.showNetState(isConnected, msg);
            }
        };
        context.registerReceiver(netStateReceiver, filter);
        // Sends the custom action so the listener gets the state at once instead of waiting for a
        // real change.
        context.sendBroadcast(new Intent(NET_CHANGE_ACTION));
    }

    /**
     * 解绑
     */
    public void unregisterNetStateReceiver(Context context) {
        // Skipped when no receiver was ever created, for example when the context was null at
        // registration.
        if (null != context && null != netStateReceiver) {
            context.unregisterReceiver(netStateReceiver);
        }
    }

    /**
     * 判断网络状态
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 23 and later a network counts only if it has the VALIDATED capability, so Wi-Fi
        // joined without working internet reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            return networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } else {
            // Before API 23 only the connected state of the active network is checked.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    /**
     * 是否不是WIFI网络
     */
    public static boolean isNetNotWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network, so true means some non-Wi-Fi network,
        // such as mobile data, is active.
        return networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI;
    }

}
