package com.gallevex.bean;

/**
 * One in-app message (also the extras of a push): its show type, read status (2 read), sender, text, time and
 * target; a join request carries the applicant's uid and its answer (applyStatus 1 approved, 2 refused).
 */
public class MessageItem {
    public String messageId, showType, source, url, familyId, contentId, contentCover;
    public String avatar, nickname, content, time, audioUrl;
    /**
     * status 2 means read; applyStatus 1 approved, 2 refused; applyUid is a number, unlike the
     * string ids above.
     */
    public int status, applyStatus, applyUid, duration;

    public String getMessageId() { return messageId; }
    public String getShowType() { return showType; }
    public String getSource() { return source; }
    public String getUrl() { return url; }
    public String getFamilyId() { return familyId; }
    public String getContentId() { return contentId; }
    public String getContentCover() { return contentCover; }
    public String getAvatar() { return avatar; }
    public String getNickname() { return nickname; }
    public String getContent() { return content; }
    public String getTime() { return time; }
    public String getAudioUrl() { return audioUrl; }
    public int getStatus() { return status; }
    public int getApplyStatus() { return applyStatus; }
    public int getApplyUid() { return applyUid; }
    public int getDuration() { return duration; }

    @Override
    public String toString() {
        return "MessageItem{" + messageId + ", showType=" + showType + ", " + nickname + ":" + content + ", url=" + url + "}";
    }
}
