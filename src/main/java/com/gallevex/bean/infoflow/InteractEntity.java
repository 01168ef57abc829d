/*
 * Holds the likes and comments attached to one feed item: the int flags isComment and isLike,
 * lists of CommentEntity and PraiseEntity, and a needAnim boolean.
 */
package com.gallevex.bean.infoflow;

import java.util.List;

public class InteractEntity {

    public int isComment;
    public int isLike;
    public List<CommentEntity> comments;
    public List<PraiseEntity> likes;

    /**
     * The four-argument constructor never sets this and toString omits it, so it stays false until
     * setNeedAnim or direct assignment changes it.
     */
    public boolean needAnim;

    public List<CommentEntity> getComments() {
        return comments;
    }

    public int getIsComment() {
        return isComment;
    }

    public int getIsLike() {
        return isLike;
    }

    public List<PraiseEntity> getLikes() {
        return likes;
    }

    public boolean getNeedAnim() {
        return needAnim;
    }

    public void setComments(List<CommentEntity> comments) {
        this.comments = comments;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setLikes(List<PraiseEntity> likes) {
        this.likes = likes;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public InteractEntity() {
    }

    @Override
    public String toString() {
        return "InteractEntity{" +
                "isComment=" + isComment +
                ", isLike=" + isLike +
                ", comments=" + comments +
                ", likes=" + likes +
                '}';
    }

    /**
     * Sets the two int flags and stores both list references as given, without copying.
     */
    public InteractEntity(int isComment, int isLike, List<CommentEntity> comments, List<PraiseEntity> likes) {
        this.isComment = isComment;
        this.isLike = isLike;
        this.comments = comments;
        this.likes = likes;
    }
}
