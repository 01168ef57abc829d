package com.gallevex.component.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.login.app.LoginActivity;
import com.gallevex.util.PushIntentUtils;

/**
 * The launcher: a signed-in user goes to the main screen, anyone else to the sign-in screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing token counts as signed out, so the sign-in screen opens.
        if (TextUtils.isEmpty(UserConfigs.getInstance().getToken())) LoginActivity.newInstance(this, false);
        else PushIntentUtils.openTopActivity(this, PushIntentUtils.MESSAGE_HOME);
        // Finished on both paths, so Back from the next screen does not return to this empty
        // launcher.
        finish();
    }
}
