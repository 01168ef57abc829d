package com.gallevex.bean.infoflow.datastruct;

import java.util.List;

/**
 * Card: a picture with a line of text, a link and buttons.
 */
public class CardStruct {
    public String img;
    public String titleInfo;
    public String url;
    public List<CardButton> button;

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
}
