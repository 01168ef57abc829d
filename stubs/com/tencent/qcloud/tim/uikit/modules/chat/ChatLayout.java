// Stand-in for TUIKit's ChatLayout: title bar, the conversation's messages and a text input; sent texts go to the local in-memory IM (V2TIMManager stand-in) and are listed back.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ChatLayout extends LinearLayout {
    private TitleBarLayout titleBar;
    private MessageLayout messageLayout;
    private EditText input;
    private ChatInfo chatInfo;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initDefault() {
        removeAllViews();
        titleBar = new TitleBarLayout(getContext());
        messageLayout = new MessageLayout(getContext(), null);
        input = new EditText(getContext());
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatInfo == null || TextUtils.isEmpty(input.getText())) return;
                String text = input.getText().toString();
                // The text is kept only in the stub's in-memory store, while TUIKit's ChatLayout
                // sends messages through the IM SDK.
                V2TIMManager.getInstance().send(chatInfo.getId(), chatInfo.getChatName(), text);
                messageLayout.add(new MessageInfo(text));
                input.setText("");
            }
        });
        addView(titleBar);
        addView(messageLayout);
        addView(input);
        addView(send);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        titleBar.getMiddleTitle().setText(chatInfo.getChatName());
        if (chatInfo.isWithRecord()) {
            for (String text : V2TIMManager.getInstance().history(chatInfo.getId())) messageLayout.add(new MessageInfo(text));
        }
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public void exitChat() {
        chatInfo = null;
    }
}
