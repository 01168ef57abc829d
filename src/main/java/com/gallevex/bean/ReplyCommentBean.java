/*
 * Holds one reply comment with its author, text, creation time and praise state.
 */
package com.gallevex.bean;

public class ReplyCommentBean {
    public String id;
    public String uid;
    public String avatar;
    public String nickName;
    public String content;
    public String createdAt;
    public String praiseNum;
    public boolean isPraise;
}
