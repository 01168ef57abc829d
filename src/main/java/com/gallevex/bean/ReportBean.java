package com.gallevex.bean;

/** One report reason offered by the server. */
public class ReportBean {
    /**
     * The id is a string; title is the reason's text.
     */
    public String id;
    public String title;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
