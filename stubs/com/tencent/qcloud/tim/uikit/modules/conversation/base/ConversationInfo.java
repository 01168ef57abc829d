// Stand-in for TUIKit's ConversationInfo: one conversation of the list (id, title, last message).
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

public class ConversationInfo {
    private final String id, title, lastMessage;

    public ConversationInfo(String id, String title, String lastMessage) {
        this.id = id;
        this.title = title;
        this.lastMessage = lastMessage;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getLastMessage() { return lastMessage; }
}
