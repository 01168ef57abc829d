/*
 * Holds one feature tile of the home header: its key, title, background image, two links and an
 * unread count. Only the unread count has a setter, so callers can replace that value in place.
 */
package com.gallevex.bean;

/**
 * A feature tile of the home header (key names the feature).
 */
public class ChannelEntity {
    public String key;
    public String title;
    public String bgimg;
    public String url;
    public String notFinishUrl;
    public String unreadCount;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getBgimg() {
        return bgimg;
    }

    public String getUrl() {
        return url;
    }

    public String getNotFinishUrl() {
        return notFinishUrl;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }
}
