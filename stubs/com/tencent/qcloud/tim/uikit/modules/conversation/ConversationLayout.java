// Stand-in for TUIKit's ConversationLayout: the conversation list of the local in-memory IM (V2TIMManager stand-in), latest first.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationLayout extends LinearLayout {
    private final ConversationListLayout list;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ConversationListLayout(context);
        addView(list);
    }

    /**
     * Lists only conversations held by the in-memory V2TIMManager stub, while TUIKit's layout
     * loads them through the IM SDK.
     */
    public void initDefault() {
        V2TIMManager im = V2TIMManager.getInstance();
        List<ConversationInfo> conversations = new ArrayList<>();
        synchronized (im) {
            for (String id : im.messages.keySet()) {
                List<String> history = im.messages.get(id);
                conversations.add(new ConversationInfo(id, im.titles.get(id), history.get(history.size() - 1)));
            }
        }
        Collections.reverse(conversations);
        list.show(conversations);
    }

    public ConversationListLayout getConversationList() {
        return list;
    }
}
