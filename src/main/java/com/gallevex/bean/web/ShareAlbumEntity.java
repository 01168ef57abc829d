/*
 * Holds the album request in two nested holders: exten carries the photo list and the album title,
 * and sharedate carries the shared link's url, title and detail. Each part has public fields and
 * getters.
 */
package com.gallevex.bean.web;

import java.util.List;

/** A page's request to share an album: its photos and title, and the link shared. */
public class ShareAlbumEntity {
    public Exten exten;
    public Sharedate sharedate;

    public Exten getExten() { return exten; }
    public Sharedate getSharedate() { return sharedate; }

    public static class Exten {
        public List<String> photoList;
        public String title;

        public List<String> getPhotoList() { return photoList; }
        public String getTitle() { return title; }
    }

    public static class Sharedate {
        public String url;
        public String title;
        public String detail;

        public String getUrl() { return url; }
        public String getTitle() { return title; }
        public String getDetail() { return detail; }
    }
}
