/*
 * Holds an album entry's title, extra title text and link as plain fields, with getters only and
 * no setters.
 */
package com.gallevex.bean.infoflow.datastruct;

/**
 * Album entry: title and the album's link.
 */
public class AlbumStruct {
    public String title;
    public String titleInfo;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getTitleInfo() {
        return titleInfo;
    }

    public String getUrl() {
        return url;
    }
}
