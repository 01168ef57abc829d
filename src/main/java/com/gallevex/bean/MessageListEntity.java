package com.gallevex.bean;

import java.util.List;

/**
 * One page of in-app messages.
 */
public class MessageListEntity {
    /**
     * Holds one page only; null when never set.
     */
    public List<MessageItem> list;

    public List<MessageItem> getList() { return list; }
}
