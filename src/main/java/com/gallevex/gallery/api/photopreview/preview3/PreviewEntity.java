package com.gallevex.gallery.api.photopreview.preview3;

import com.gallevex.widget.flow.ThemeEntity;

import java.util.List;

/**
 * One picture of a family feed post as the H5 pages hand it over (fastjson): the picture (path) or the
 * video (video_url, path is its cover), who posted it and when, its tags, likes and comments, and what
 * the user may do with it.
 */
public class PreviewEntity {
    /**
     * Names follow the H5 keys, underscores included, since fastjson maps them by property name.
     */
    private String id, contentId, path, video_url, avatar, createdAtime, place, content;
    /**
     * Null when the JSON has no cates key.
     */
    private List<ThemeEntity> cates;
    /**
     * Counts and flags missing from the JSON stay 0 and false.
     */
    private int praiseStatus, likeCount, commentCount;
    private boolean canDel, canComplaint;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getVideo_url() { return video_url; }
    public void setVideo_url(String video_url) { this.video_url = video_url; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getCreatedAtime() { return createdAtime; }
    public void setCreatedAtime(String createdAtime) { this.createdAtime = createdAtime; }
    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public List<ThemeEntity> getCates() { return cates; }
    public void setCates(List<ThemeEntity> cates) { this.cates = cates; }
    public int getPraiseStatus() { return praiseStatus; }
    public void setPraiseStatus(int praiseStatus) { this.praiseStatus = praiseStatus; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public boolean isCanDel() { return canDel; }
    public void setCanDel(boolean canDel) { this.canDel = canDel; }
    public boolean isCanComplaint() { return canComplaint; }
    public void setCanComplaint(boolean canComplaint) { this.canComplaint = canComplaint; }
}
