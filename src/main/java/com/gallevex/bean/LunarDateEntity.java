package com.gallevex.bean;

/**
 * The lunar calendar details of a date.
 */
public class LunarDateEntity {
    /**
     * Null when never set; the almanac text lives in this nested object.
     */
    public LunarDateDetailEntity content;

    public LunarDateDetailEntity getContent() { return content; }
}
