package com.gallevex.bean.web;

/** An upload whose progress is shown, with its image URL. */
public class UploadProgressEntity {
    /**
     * The image URL of the upload.
     */
    public String url;

    public String getUrl() { return url; }
}
