package com.gallevex.base.bean;

/**
 * An uploaded file as the server describes it: id, address, cover address and extension.
 */
public class UploadFileResponseBean {
    /**
     * These fields are only read here. They stay 0 and null until filled from outside.
     */
    public int id;
    public String url;
    public String cover_url;
    public String extension;

    public int getId() { return id; }
    public String getUrl() { return url; }
    public String getCover_url() { return cover_url; }
    public String getExtension() { return extension; }
}
