package com.gallevex.bean.web;

/** A page's request to save an image, given as base64 or as a URL. */
public class SaveImageEntity {
    /**
     * Says which of pic_base64 and pic_url carries the image.
     */
    public int type;
    public String pic_base64;
    public String pic_url;

    public int getType() { return type; }
    public String getPic_base64() { return pic_base64; }
    public String getPic_url() { return pic_url; }
}
