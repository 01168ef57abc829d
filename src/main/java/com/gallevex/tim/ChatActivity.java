/*
 * Hosts a ChatFragment for one conversation, described by a serialized ChatInfo in the "chatInfo"
 * extra. initParams registers IM event handling and checks the extras. initViews checks the IM
 * login state and attaches the fragment, and onNewIntent repeats that sequence for a new intent.
 * Missing data or a missing IM login sends the user to the splash screen or to logout, which
 * clears stored user data and opens login.
 */
package com.gallevex.tim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallevex.base.common.APPConfigs;
import com.gallevex.base.common.UserConfigs;
import com.gallevex.base.common.sp.APPSharedUtils;
import com.gallevex.base.component.BaseActivity;
import com.gallevex.login.app.LoginActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ChatActivity extends BaseActivity {

    public static final String TAG = ChatActivity.class.getSimpleName();

    public ChatFragment mChatFragment;
    public ChatInfo mChatInfo;

    /**
     * Overload that opens the chat with isWithRecord set to true.
     */
    public static void startChat(Context context, String chatName, String chatId, boolean isTopChat) {
        startChat(context, chatName, chatId, isTopChat, true);
    }

    public static void startChat(Context context, String chatName, String chatId, boolean isTopChat, boolean isWithRecord) {
        Intent intent = new Intent(context, ChatActivity.class);
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setChatName(chatName);
        chatInfo.setId(chatId);
        chatInfo.setTopChat(isTopChat);
        chatInfo.setWithRecord(isWithRecord);
        intent.putExtra("chatInfo", chatInfo);
        // Starting an activity from a non-activity context, such as an application or service,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    /**
     * Handles the IM SDK ending the session, either because the account logged in on another
     * device or because its signature expired, by showing a toast and logging out.
     */
    public IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onForceOffline() {
            ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
            logout();
        }

        @Override
        public void onUserSigExpired() {
            ToastUtil.toastLongMessage("账号已过期，请重新登录");
            logout();
        }
    };

    private void logout() {
        if (mContext == null) {
            return;
        }
        APPSharedUtils.logout(mContext);
        UserConfigs.getInstance().clear();
        //登录
        LoginActivity.newInstance(mContext);
        finish();
    }

    private void startSplashActivity(Bundle extras) {
        Intent intent = new Intent();
        // The splash screen is started by its class name string. Extras are forwarded when given.
        intent.setClassName(getPackageName(), "com.gallevex.component.activity.SplashActivity");
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void initParams() {
        // Removing before adding keeps the listener registered only once when onNewIntent calls
        // this method again.
        TUIKit.removeIMEventListener(mIMEventListener);
        TUIKit.addIMEventListener(mIMEventListener);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            startSplashActivity(null);
            return;
        }
        mChatInfo = (ChatInfo) extras.getSerializable("chatInfo");
        if (mChatInfo == null) {
            startSplashActivity(null);
        }
    }

    @Override
    public void initViews(View view) {
        getTitleBarHelper().hideTitleBar();
        // Without an IM login the chat is not shown, and the current extras go to the splash
        // screen instead.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            startSplashActivity(getIntent().getExtras());
            return;
        }
        mChatFragment = new ChatFragment();
        mChatFragment.setArguments(getIntent().getExtras());
        // The fragment replaces whatever sits in R.id.empty_view, so a repeat call from
        // onNewIntent swaps in a fresh fragment. Allowing state loss lets the commit go through
        // even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
    }

    @Override
    public Object layout() {
        return R.layout.chat_activity;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because initParams and initViews read getIntent().
        setIntent(intent);
        initParams();
        initViews(getTitleBarHelper().getRootView());
        loadData();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the activity becomes visible, it checks the app's own IM login flag and logs
        // out if that flag is not set.
        if (!APPConfigs.getInstance().isImLogin()) logout();
    }

    @Override
    public void onDestroy() {
        TUIKit.removeIMEventListener(mIMEventListener);
        super.onDestroy();
    }
}
