// Stand-in for the Tencent IM SDK's V2TIMManager: a local in-memory IM (login state, conversations and the text messages sent in them).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    /** Conversation id to its title and its messages, in order of the last message. */
    public final Map<String, String> titles = new LinkedHashMap<>();
    public final Map<String, List<String>> messages = new LinkedHashMap<>();
    public String loginUser;

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public int getLoginStatus() {
        return loginUser == null ? V2TIM_STATUS_LOGOUT : V2TIM_STATUS_LOGINED;
    }

    public String getLoginUser() {
        return loginUser;
    }

    public synchronized List<String> history(String conversationId) {
        List<String> list = messages.get(conversationId);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** Keeps a text sent in a conversation; the conversation moves to the top of the list. */
    public synchronized void send(String conversationId, String title, String text) {
        List<String> list = messages.remove(conversationId);
        if (list == null) list = new ArrayList<>();
        list.add(text);
        messages.put(conversationId, list);
        titles.put(conversationId, title);
    }
}
