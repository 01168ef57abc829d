package com.gallevex.bean.infoflow;

/**
 * One like on a feed item: who liked it (uid, nickname, avatar), in which family, and whether it is being
 * added (praise true) or taken back. Two likes are the same when they are by the same user.
 */
public class PraiseEntity {
    public String familyId;
    public String uid;
    public String nickname;
    public String avatar;
    /**
     * True when this event adds the like, false when it takes it back.
     */
    public boolean praise;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both uids are non-null and the same; family, name, avatar and praise are
        // ignored. hashCode gives 0 for a null uid.
        return o instanceof PraiseEntity && uid != null && uid.equals(((PraiseEntity) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }
}
