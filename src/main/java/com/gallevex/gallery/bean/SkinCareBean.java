package com.gallevex.gallery.bean;

/**
 * A beauty preset from the server: params is the JSON of the effect's values; a preset with no cover is
 * the local "none" entry.
 */
public class SkinCareBean {
    public String id, name, params, coverUrl;

    public SkinCareBean() {
    }

    /**
     * Only the name is set; id, params and coverUrl stay null, as for the local "none" entry.
     */
    public SkinCareBean(String name) {
        this.name = name;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getParams() { return params; }
    public void setParams(String params) { this.params = params; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
}
