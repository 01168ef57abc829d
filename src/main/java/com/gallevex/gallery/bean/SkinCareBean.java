package com.gallevex.gallery.bean;

/**
 * A beauty preset from the server: params is a JSON object of beauty effect values by name; a preset with a name
 * only (no id, no cover, no params) is the "none" entry.
 */
public class SkinCareBean {
    public String id;
    public String name;
    public String params;
    public String coverUrl;

    public SkinCareBean() {
    }

    public SkinCareBean(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParams() {
        return params;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
