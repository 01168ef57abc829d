/*
 * Holds one member's dynamics for a day: the member's uid, nickname and avatar, the users in
 * assistUsers (each holding only a nickname in the nested AssistUserEntity), and the list of
 * DynamicEntity items. It only carries data. The getters return the stored lists themselves, so
 * changes made through them alter this object.
 */
package com.gallevex.bean.infoflow;

import java.util.List;

/**
 * The dynamics of one member on one day.
 */
public class DynamicListEntity {
    public String uid;
    public String nickname;
    public String avatar;
    public List<AssistUserEntity> assistUsers;
    public List<DynamicEntity> lists;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<AssistUserEntity> getAssistUsers() {
        return assistUsers;
    }

    public List<DynamicEntity> getLists() {
        return lists;
    }

    public static class AssistUserEntity {
        public String nickname;

        public String getNickname() {
            return nickname;
        }
    }
}
