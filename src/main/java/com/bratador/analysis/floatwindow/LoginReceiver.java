/*
 * Receives a broadcast carrying a LoginActivity.LoginType under the "login_type" extra, logs it
 * and runs the matching FloatWindowManager2 add, delete or save action; any other type does
 * nothing.
 */
package com.bratador.analysis.floatwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratador.analysis.FloatWindowManager2;
import com.bratador.analysis.FloatWindowService;
import com.bratador.analysis.LoginActivity;
import com.bratador.analysis.Logger2;

public class LoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LoginActivity.LoginType type = (LoginActivity.LoginType) intent.getSerializableExtra("login_type");
        Logger2.debug(FloatWindowService.class, "FloatServiceReceiver  onReceive() = " + type);
        // The extra must be present: switching on a null enum throws NullPointerException.
        switch (type) {
            case AddABTestVersionLogin: 
            	FloatWindowManager2.addVersion();
            	break;
            case DeleteABTestVersionLogin:
            	FloatWindowManager2.deleteVersion();
            	break;
            case SaveABTestVersionsLogin:
            	FloatWindowManager2.saveVersions();
            	break;
        }
    }
}
