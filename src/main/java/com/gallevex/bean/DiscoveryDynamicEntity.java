/*
 * Serializable data holder for one item in a discovery feed. It mixes post content (text, images,
 * video, audio), author details, engagement counts, vote state, and optional homebook and ad data.
 * All fields are public, and each accessor just reads or writes one field, with no checks or
 * defaults. Numbers start at zero and references at null until assigned, and nested lists and
 * objects are stored as given.
 */
package com.gallevex.bean;

import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.widget.flow.ThemeEntity;

import java.io.Serializable;
import java.util.List;

public class DiscoveryDynamicEntity implements Serializable {

    public int id;
    public String uid;
    public String homebookId;
    /**
     * votedItemId, isVoted and items together describe a vote, but they are separate fields, and
     * nothing here keeps them in step when one of them changes.
     */
    public int votedItemId;
    /**
     * needAnim starts false, as every boolean field here does until set, and is read through
     * getNeedAnim rather than an is-prefixed accessor.
     */
    public boolean needAnim;
    public String status;
    public String title;
    public String avatar;
    public String thumbnail;
    public String videoUrl;
    public String url;
    public String audioId;
    public int audioTime;
    public String audioUrl;
    public String imgUrl;
    public int type;
    public String content;
    /**
     * The fields isFollow and isPraise keep the is-prefix, but their accessors are
     * isFollow()/setFollow and getPraise()/setPraise. Bean-style tools therefore name these
     * properties follow and praise, while the public fields keep their own names.
     */
    public boolean isFollow;
    public boolean isPraise;
    /**
     * praiseNum, commentNum and shareNum are plain stored counts. setPraise does not change
     * praiseNum, so a caller that toggles a praise must update both.
     */
    public int praiseNum;
    public int commentNum;
    public int shareNum;
    public String homebookCoverUrl;
    public String homebookFamilyId;
    public int discussions; //讨论数量
    public String shareUrl;
    public List<VoteEntity> items;

    /**
     * isHomebook is an int, not a boolean, so its accessors are getIsHomebook/setIsHomebook, and
     * the meaning of its values is left to callers.
     */
    public int isHomebook;
    /**
     * comments holds a loaded page of comments apart from commentNum, and this class does not tie
     * the two counts together.
     */
    public DiscoveryCommenEntity comments;
    public ThemeEntity cates;
    public List<ImgEntity> pics;
    public boolean isVoted;
    /**
     * picsTotal is stored apart from pics, so it is not computed from pics.size() and may differ
     * from it.
     */
    public int picsTotal;
    public String adId;
    public int sumNum;
    public String lifeShowName;
    public String homeUrl;
    public String contentTitle;
    public String subtitle;
    public int browseNum;

    /**
     * Each getter below returns the stored reference as is. Changes made to a list obtained from
     * getItems or getPics therefore show up in this object.
     */
    public String getAdId() {
        return adId;
    }

    public String getAudioId() {
        return audioId;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public ThemeEntity getCates() {
        return cates;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public DiscoveryCommenEntity getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public int getDiscussions() {
        return discussions;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public String getHomebookCoverUrl() {
        return homebookCoverUrl;
    }

    public String getHomebookFamilyId() {
        return homebookFamilyId;
    }

    public String getHomebookId() {
        return homebookId;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getIsHomebook() {
        return isHomebook;
    }

    public List<VoteEntity> getItems() {
        return items;
    }

    public String getLifeShowName() {
        return lifeShowName;
    }

    public boolean getNeedAnim() {
        return needAnim;
    }

    public List<ImgEntity> getPics() {
        return pics;
    }

    public int getPicsTotal() {
        return picsTotal;
    }

    public boolean getPraise() {
        return isPraise;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getSumNum() {
        return sumNum;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVotedItemId() {
        return votedItemId;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public boolean isVoted() {
        return isVoted;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public void setCates(ThemeEntity cates) {
        this.cates = cates;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setComments(DiscoveryCommenEntity comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setDiscussions(int discussions) {
        this.discussions = discussions;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public void setHomebookCoverUrl(String homebookCoverUrl) {
        this.homebookCoverUrl = homebookCoverUrl;
    }

    public void setHomebookFamilyId(String homebookFamilyId) {
        this.homebookFamilyId = homebookFamilyId;
    }

    public void setHomebookId(String homebookId) {
        this.homebookId = homebookId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsHomebook(int isHomebook) {
        this.isHomebook = isHomebook;
    }

    public void setItems(List<VoteEntity> items) {
        this.items = items;
    }

    public void setLifeShowName(String lifeShowName) {
        this.lifeShowName = lifeShowName;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public void setPics(List<ImgEntity> pics) {
        this.pics = pics;
    }

    public void setPicsTotal(int picsTotal) {
        this.picsTotal = picsTotal;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVoted(boolean voted) {
        isVoted = voted;
    }

    public void setVotedItemId(int votedItemId) {
        this.votedItemId = votedItemId;
    }

}
