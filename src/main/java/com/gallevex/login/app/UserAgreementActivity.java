/*
 * Shows the user agreement or the privacy policy in a WebView, loaded from the H5 server's base
 * URL.
 */
package com.gallevex.login.app;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.gallevex.base.R;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.net.NetContants;

/**
 * The user agreement (type 1) or the privacy policy (type 2), shown from the H5 server.
 */
public class UserAgreementActivity extends BaseActivity {
    public static final int TYPE_AGREEMENT = 1;

    public static void newInstance(Context context, int type) {
        Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public Object layout() {
        return R.layout.activity_user_agreement;
    }

    @Override
    public void initViews(View root) {
        // A missing extra counts as the agreement, and any other value gives the privacy policy;
        // e.g. type 2 loads "/privacy".
        boolean agreement = mIntent.getIntExtra("type", TYPE_AGREEMENT) == TYPE_AGREEMENT;
        getTitleBarHelper().setTitle(getString(agreement ? R.string.txt_title_user_agreement : R.string.txt_title_privacy_policy));
        WebView webView = findViewById(R.id.webView);
        // The path is appended to NetContants.getH5URL(), so both pages follow that base address.
        webView.loadUrl(NetContants.getH5URL() + (agreement ? "/agreement" : "/privacy"));
    }
}
