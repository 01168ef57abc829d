package com.gallevex.bean.web;

/** A page's request to share a link to one target (name: the target's number). */
public class ShareAlternativeEntity {
    /**
     * A number naming the share target, not text.
     */
    public int name;
    public String path;
    public String imageurl;
    public String title;
    public String desc;

    public int getName() { return name; }
    public String getPath() { return path; }
    public String getImageurl() { return imageurl; }
    public String getTitle() { return title; }
    public String getDesc() { return desc; }
}
