package com.tencent.liteav.trtcvoiceroom.entity;

import java.util.List;

/**
 * A voice room as the room list and the room info answer it; users are the ones on the mic seats.
 */
public class LiveRoomBean {
    public int id;
    public String uid;
    public String categoryName;
    public String title;
    public String number;
    public String coverImg;
    public String bgImg;
    public String shareUrl;
    /**
     * In seat order: the room screen puts user i on seat i and leaves the rest free. It may be
     * null.
     */
    public List<UserBean> users;

    public static class UserBean {
        public String uid;
        public String nickname;
        public String avatar;
    }
}
