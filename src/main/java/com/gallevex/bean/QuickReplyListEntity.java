package com.gallevex.bean;

/**
 * One ready-made reply offered under the comment box.
 */
public class QuickReplyListEntity {
    /**
     * The reply text itself; no id is kept with it.
     */
    public String content;

    public String getContent() {
        return content;
    }
}
