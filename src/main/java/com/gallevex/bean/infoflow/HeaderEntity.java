package com.gallevex.bean.infoflow;

/**
 * A member who came home (avatar shown in the day's title row).
 */
public class HeaderEntity {
    /**
     * Identifies the member; avatar is the picture shown in the title row.
     */
    public String uid;
    public String avatar;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
}
