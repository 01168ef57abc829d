package com.gallevex.bean.web;

/** A page to open in a new web screen, with its title. */
public class TitleEntity {
    public String title;
    /**
     * The page opened in the new web screen.
     */
    public String url;

    public String getTitle() { return title; }
    public String getUrl() { return url; }
}
