/*
 * Serializable data holder for topic-list rows with plain getters and setters and no logic of its
 * own. The type field selects the row kind described in the class comment.
 */
package com.gallevex.widget.flow;

import java.io.Serializable;

/**
 * A discussion topic in the topic lists: type 1 is a section title row (typeTitleString), 2 a separator,
 * others a topic; hotType marks the first three.
 */
public class TopicEntity implements Serializable {

    private String id;
    private String title;
    private String thumbnail;
    /**
     * Held as a string, not a number.
     */
    private String discussions;
    /**
     * Defaults to 0, which falls under the topic case.
     */
    private int type;
    private String typeTitleString;
    /**
     * Defaults to false.
     */
    private boolean hotType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDiscussions() {
        return discussions;
    }

    public void setDiscussions(String discussions) {
        this.discussions = discussions;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeTitleString() {
        return typeTitleString;
    }

    public void setTypeTitleString(String typeTitleString) {
        this.typeTitleString = typeTitleString;
    }

    public boolean isHotType() {
        return hotType;
    }

    public void setHotType(boolean hotType) {
        this.hotType = hotType;
    }
}
