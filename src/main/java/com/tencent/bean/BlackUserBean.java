/*
 * A blacklisted user as one entry of the blacklist answer's info list carries it: id, nickname and
 * avatar, each with its getter.
 */
package com.tencent.bean;

/**
 * A user on the blacklist.
 */
public class BlackUserBean {
    public String id;
    public String user_nickname;
    public String avatar;

    public String getId() {
        return id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
