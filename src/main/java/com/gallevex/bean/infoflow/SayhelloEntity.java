package com.gallevex.bean.infoflow;

/**
 * A greeting from a family member, shown as a dialog on the home tab.
 */
public class SayhelloEntity {
    public String avatar;
    public String nickname;
    /**
     * The greeting text; avatar and nickname say who sent it.
     */
    public String content;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
