/*
 * Defines the type strings for feed data items.
 */
package com.gallevex.bean.infoflow.datastruct;

public class ItemType {

    /**
     * 数据类型常数
     */
    public static final String IMPORTANTDAY = "importantday";
    public static final String WEATHER = "weather";
    public static final String MESSAGE = "message";
    public static final String COMMENT = "comment";
    public static final String GUIDE = "guide";
    public static final String LIKE = "like";
    public static final String MOOD = "mood";
    public static final String GOHOME = "gohome";
    public static final String CONTENT = "content";
    public static final String VIDEO = "video";
    public static final String CARD = "card";
    public static final String MATTER = "matter";
    /**
     * ALBUM and VIDEO here hold the same text as ItemFrom.ALBUM and ItemFrom.VIDEO, so a string
     * alone cannot tell a type from a source.
     */
    public static final String ALBUM = "album";
}
