package com.gallevex.bean.infoflow;

/**
 * One picture (or a video's cover) of a feed item.
 */
public class ImgEntity {
    public String id;
    public String imgUrl;
    /**
     * Set for a video, whose cover is then in imgUrl.
     */
    public String videoUrl;

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
