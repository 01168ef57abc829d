package com.gallevex.tim.helper;

import android.app.Activity;
import android.graphics.Color;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;

/**
 * The app's look for the TUIKit chat panel: a light grey message area.
 */
public class ChatLayoutHelper {

    public Activity mActivity;

    public ChatLayoutHelper(Activity activity) {
        mActivity = activity;
    }

    public void customizeChatLayout(ChatLayout layout) {
        // Colours only the message area. Other parts of the panel keep TUIKit's look.
        layout.getMessageLayout().setBackgroundColor(Color.parseColor("#F7F8F9"));
    }
}
