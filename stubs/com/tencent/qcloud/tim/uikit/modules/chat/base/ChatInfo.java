// Stand-in for TUIKit's ChatInfo: who a chat is with (id, name, type), handed to the chat screen in an Intent.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private String chatName, id;
    private boolean topChat, withRecord;
    private int type = V2TIMConversation.V2TIM_C2C;

    public String getChatName() { return chatName; }
    public void setChatName(String chatName) { this.chatName = chatName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setTopChat(boolean topChat) { this.topChat = topChat; }
    public void setWithRecord(boolean withRecord) { this.withRecord = withRecord; }
    public boolean isWithRecord() { return withRecord; }
    public int getType() { return type; }
}
