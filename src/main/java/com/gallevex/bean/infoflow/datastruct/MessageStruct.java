package com.gallevex.bean.infoflow.datastruct;

import java.util.List;

/**
 * Message entry: a title with its sub-entries (time in seconds), score, picture and buttons.
 */
public class MessageStruct {
    public String title;
    /**
     * Sub-entries use this same type, so entries nest; a sub-entry's lists may be null.
     */
    public List<MessageStruct> lists;
    /**
     * Seconds, not milliseconds.
     */
    public int time;
    public String score;
    public String img;
    public List<CardButton> button;

    public String getTitle() {
        return title;
    }

    public List<MessageStruct> getLists() {
        return lists;
    }

    public int getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }

    public String getImg() {
        return img;
    }

    public List<CardButton> getButton() {
        return button;
    }
}
