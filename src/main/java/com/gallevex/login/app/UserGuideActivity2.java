/*
 * A guide screen with two choices. The main button sends a family invite through the share helper
 * and then closes the screen. The skip text only closes it. Touch, resume and pause events go to
 * AopInterceptor first; while its start mark is on, touches are consumed before any view sees
 * them.
 */
package com.gallevex.login.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallevex.base.common.UserConfigs;
import com.gallevex.login.R;
import com.gallevex.login.util.ShareUtils;
import com.bratador.analysis.AopInterceptor;

public class UserGuideActivity2 extends Activity {

    public static final String TAG = "UserGuideActivity2";

    public LinearLayout nextBtn;
    public TextView jumpTV;

    public static void newInstance(Context context) {
        // An explicit intent with no extras or flags, so the screen always opens in its default
        // state.
        Intent intent = new Intent(context, UserGuideActivity2.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide2);

        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(v -> {
            // The home id and family name are read from the shared user configuration at click
            // time, not when the screen is created.
            ShareUtils.inviteFamiliesToWechat(this, UserConfigs.getInstance().getHomeId(), UserConfigs.getInstance().getFamilyName());
            finish();
        });

        jumpTV = findViewById(R.id.jumpTV);
        jumpTV.setOnClickListener(v -> {
                finish();
        });
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        AopInterceptor.agentDispatchTouchEvent(this, event);
        // Returning true here consumes the event, so no view on this screen receives touches while
        // the interceptor's start mark is on.
        if(AopInterceptor.getStartMarkStatus()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
    @Override
    public void onResume() {
        // The interceptor is notified before the super call in both onResume and onPause.
        AopInterceptor.agentOnResumeEvent(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        AopInterceptor.agentOnPauseEvent(this);
        super.onPause();
    }
}
