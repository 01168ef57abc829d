// Stand-in for TUIKit's MessageInfo: one text message of a conversation.
package com.tencent.qcloud.tim.uikit.modules.message;

public class MessageInfo {
    private final Object extra;

    public MessageInfo(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }
}
