package com.gallevex.bean.infoflow.datastruct;

import com.gallevex.bean.infoflow.InteractEntity;

import java.util.List;

/**
 * Card: a picture with a line of text, a link and buttons; a sticky card also names its feed item.
 */
public class CardStruct {
    public String img;
    public String titleInfo;
    public String url;
    public List<CardButton> button;
    /**
     * Name the feed item of a sticky card; other cards may leave them null.
     */
    public String from, type, typeId, mainId;
    /**
     * Likes and comments shown with the card; null when never set.
     */
    public InteractEntity likesAndComments;

    public String getImg() {
        return img;
    }

    public String getTitleInfo() {
        return titleInfo;
    }

    public String getUrl() {
        return url;
    }

    public List<CardButton> getButton() {
        return button;
    }

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getMainId() {
        return mainId;
    }

    public InteractEntity getLikesAndComments() {
        return likesAndComments;
    }
}
