package com.gallevex.bean.web;

/** A WeChat mini program to open: its app id and page path. */
public class WxXcx {
    /**
     * The mini program's app id; path is the page inside it.
     */
    public String appId;
    public String path;

    public String getAppId() { return appId; }
    public String getPath() { return path; }
}
