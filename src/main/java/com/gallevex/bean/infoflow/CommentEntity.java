/*
 * Represents one comment as public fields with getters and setters: text content, two identifier
 * strings, an int time, an optional audio clip given by its length and URL, a family identifier,
 * and two users, uid and toUid, each carried with its own avatar and nickname strings.
 */
package com.gallevex.bean.infoflow;

/**
 * 评论实体
 */
public class CommentEntity {
    public String content;
    public String id;
    public String commentId;
    /**
     * time and audioTime are plain ints, and no unit or range is enforced here.
     */
    public int time;
    public int audioTime;           //音频时常
    /**
     * audioUrl and audioTime are independent fields; nothing here ties one to the other or checks
     * either.
     */
    public String audioUrl;         //音频地址
    public String familyId;         //家庭ID
    public String toUid;
    public String toUidAvatar;
    public String toUidNickname;
    public String uid;
    public String uidAvatar;
    public String uidNickname;

    public int getAudioTime() {
        return audioTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getId() {
        return id;
    }

    public int getTime() {
        return time;
    }

    public String getToUid() {
        return toUid;
    }

    public String getToUidAvatar() {
        return toUidAvatar;
    }

    public String getToUidNickname() {
        return toUidNickname;
    }

    public String getUid() {
        return uid;
    }

    public String getUidAvatar() {
        return uidAvatar;
    }

    public String getUidNickname() {
        return uidNickname;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setToUidAvatar(String toUidAvatar) {
        this.toUidAvatar = toUidAvatar;
    }

    public void setToUidNickname(String toUidNickname) {
        this.toUidNickname = toUidNickname;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUidAvatar(String uidAvatar) {
        this.uidAvatar = uidAvatar;
    }

    public void setUidNickname(String uidNickname) {
        this.uidNickname = uidNickname;
    }

    /**
     * Prints familyId, content, id, time and both users' fields. commentId, audioTime and audioUrl
     * are left out, so this output shows nothing of a comment's audio.
     */
    @Override
    public String toString() {
        return "CommentEntity{" +
                "familyId='" + familyId + '\'' +
                "content='" + content + '\'' +
                ", id='" + id + '\'' +
                ", time=" + time +
                ", toUid='" + toUid + '\'' +
                ", toUidAvatar='" + toUidAvatar + '\'' +
                ", toUidNickname='" + toUidNickname + '\'' +
                ", uid='" + uid + '\'' +
                ", uidAvatar='" + uidAvatar + '\'' +
                ", uidNickname='" + uidNickname + '\'' +
                '}';
    }
}
