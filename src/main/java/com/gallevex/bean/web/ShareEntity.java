/*
 * Bundles sharing settings: two boolean flags, a string flag, and one PicEntity per share target
 * (wechat, weibo, weChatTimeLine, qq, qqZone) holding title, description, path, image URL and
 * program id and path. Every field is public and also has a getter and setter, so either access
 * path reaches the same value. PicEntity is a non-static inner class, so each one is tied to an
 * enclosing ShareEntity.
 */
package com.gallevex.bean.web;

public class ShareEntity {

    public boolean single;
    public boolean shortUrl;
    /**
     * isShareCall is a String, not a boolean like the two flags above, so its getter is
     * getIsShareCall rather than an is-prefixed accessor.
     */
    public String isShareCall;

    public PicEntity wechat;
    public PicEntity weibo;
    public PicEntity weChatTimeLine;
    public PicEntity qq;
    public PicEntity qqZone;

    public String getIsShareCall() {
        return isShareCall;
    }

    public PicEntity getQq() {
        return qq;
    }

    public PicEntity getQqZone() {
        return qqZone;
    }

    public PicEntity getWeChatTimeLine() {
        return weChatTimeLine;
    }

    public PicEntity getWechat() {
        return wechat;
    }

    public PicEntity getWeibo() {
        return weibo;
    }

    public boolean isShortUrl() {
        return shortUrl;
    }

    public boolean isSingle() {
        return single;
    }

    public void setIsShareCall(String isShareCall) {
        this.isShareCall = isShareCall;
    }

    public void setQq(PicEntity qq) {
        this.qq = qq;
    }

    public void setQqZone(PicEntity qqZone) {
        this.qqZone = qqZone;
    }

    public void setShortUrl(boolean shortUrl) {
        this.shortUrl = shortUrl;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setWeChatTimeLine(PicEntity weChatTimeLine) {
        this.weChatTimeLine = weChatTimeLine;
    }

    public void setWechat(PicEntity wechat) {
        this.wechat = wechat;
    }

    public void setWeibo(PicEntity weibo) {
        this.weibo = weibo;
    }

    /**
     * Only single, shortUrl, isShareCall, wechat and weChatTimeLine appear in this text; the
     * weibo, qq and qqZone entries do not show in logs.
     */
    @Override
    public String toString() {
        return "ShareEntity{" +
                "single='" + single +
                "'shortUrl='" + shortUrl +
                "'isShareCall='" + isShareCall + '\'' +
                ", wechat=" + wechat +
                ", weChatTimeLine=" + weChatTimeLine +
                '}';
    }

    /**
     * Being an inner class, it needs an outer instance to construct, as in share.new PicEntity();
     * code that instantiates it by reflection must supply that outer object.
     */
    public class PicEntity {
        public String title;
        public String desc;
        public String path;
        public String imageurl;
        public String programId;
        public String programPath;

        public String getDesc() {
            return desc;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getPath() {
            return path;
        }

        public String getProgramId() {
            return programId;
        }

        public String getProgramPath() {
            return programPath;
        }

        public String getTitle() {
            return title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setProgramId(String programId) {
            this.programId = programId;
        }

        public void setProgramPath(String programPath) {
            this.programPath = programPath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Prints imageurl, path, title and desc; programId and programPath are not included.
         */
        @Override
        public String toString() {
            return "PicEntity{" +
                    "imageurl='" + imageurl + '\'' +
                    ", path='" + path + '\'' +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
