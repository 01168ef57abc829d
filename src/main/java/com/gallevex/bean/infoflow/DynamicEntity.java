/*
 * Describes one feed item: the poster's uid, avatar and nickname, an optional assist user, type
 * and id strings, an int time, an InteractEntity with likes and comments, and a raw JSON string,
 * dataStruct. getDataStruct(Class) parses that string on demand with fastjson into whatever class
 * the caller passes.
 */
package com.gallevex.bean.infoflow;

import com.alibaba.fastjson.JSON;

/**
 * 列表动态
 */
public class DynamicEntity {

    public String assistNickname;
    public String assistUid;
    /**
     * avatar,from,nickname,type,typeId,uid,mainId,feedId
     */
    public String avatar;
    public String from;
    public String nickname;
    public String type;
    //0 记本1 完成了任务2换了家庭口号
    public String typeId;

    public String uid;
    public String mainId;
    public String feedId;
    /**
     * Kept as an int with no unit recorded here.
     */
    public int time;

    //点赞回复
    public InteractEntity likesAndComments;

    /**
     * Kept unparsed; the no-argument getter returns this text, and the generic overload converts
     * it.
     */
    public String dataStruct;

    public String getAssistNickname() {
        return assistNickname;
    }

    public String getAssistUid() {
        return assistUid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDataStruct() {
        return dataStruct;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getFrom() {
        return from;
    }

    public InteractEntity getLikesAndComments() {
        return likesAndComments;
    }

    public String getMainId() {
        return mainId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getUid() {
        return uid;
    }

    public void setAssistNickname(String assistNickname) {
        this.assistNickname = assistNickname;
    }

    public void setAssistUid(String assistUid) {
        this.assistUid = assistUid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDataStruct(String dataStruct) {
        this.dataStruct = dataStruct;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setLikesAndComments(InteractEntity likesAndComments) {
        this.likesAndComments = likesAndComments;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Parses dataStruct into clazz via JSON.parseObject. Any exception during parsing, such as one
     * from malformed JSON, is caught and turned into null, so callers cannot tell a bad payload
     * from an empty result and must null-check the return.
     */
    public <S> S getDataStruct(Class<S> clazz) {
        try {
            return JSON.parseObject(this.dataStruct, clazz);
        } catch (Exception exception) {
            return null;
        }
    }

}
