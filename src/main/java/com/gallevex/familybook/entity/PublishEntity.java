package com.gallevex.familybook.entity;

/**
 * The server's answer to a publish: the H5 page of the new letter.
 */
public class PublishEntity {
    /**
     * Stays null when the answer carries no url key.
     */
    public String url;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }
}
