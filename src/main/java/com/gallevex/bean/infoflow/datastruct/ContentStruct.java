/*
 * Holds a content post for the feed: a title and text, an optional voice clip with its duration,
 * picture and tag lists, a link, and a mini-program app id and path for sharing.
 */
package com.gallevex.bean.infoflow.datastruct;

import com.gallevex.bean.infoflow.ImgEntity;
import com.gallevex.widget.flow.ThemeEntity;

import java.util.List;

/**
 * Content post: text, voice, pictures, tags and a share link (with the WeChat mini-program).
 */
public class ContentStruct {
    public String title;
    public String titleInfo;
    public String titleVoice;
    public int titleVoiceDuration;
    /**
     * Entries may stand for videos as well as pictures, since ImgEntity carries a videoUrl beside
     * its image url.
     */
    public List<ImgEntity> imgs;
    public List<ThemeEntity> tags;
    public String url;
    public String wechatAppId;
    public String wechatPath;

    public String getTitle() {
        return title;
    }

    public String getTitleInfo() {
        return titleInfo;
    }

    public String getTitleVoice() {
        return titleVoice;
    }

    public int getTitleVoiceDuration() {
        return titleVoiceDuration;
    }

    public List<ImgEntity> getImgs() {
        return imgs;
    }

    public List<ThemeEntity> getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getWechatPath() {
        return wechatPath;
    }
}
