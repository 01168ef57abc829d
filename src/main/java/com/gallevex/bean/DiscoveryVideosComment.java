/*
 * Serializable tree of comments on a video post in the discovery feed. Each ListBean is one
 * comment, and its ReplyBean holds a count and a list of ListBean replies, so replies use the same
 * type and can carry their own replies.
 */
package com.gallevex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发现-视频动态评论
 */
public class DiscoveryVideosComment implements Serializable {

    public String total;
    public List<ListBean> list;

    public static class ListBean implements Serializable {

        public String id;
        public String commentsId;
        public String content;
        public String nickName;
        public String avatar;
        public String voiceUrl;
        public int duration;
        public String contentId;
        public String uid;
        public String replyId;
        public String replyNickname;
        public String replyUid;
        public String replyAvatar;
        public String type;
        public String audioId;
        public String createdAt;
        public int praiseNum;
        public boolean isPraise;
        public String report;

        public ReplyBean reply;

        /**
         * The reply total is an int, while the top-level total is a String.
         */
        public static class ReplyBean implements Serializable {
            public int total;
            public List<ListBean> list;
        }

    }
}
