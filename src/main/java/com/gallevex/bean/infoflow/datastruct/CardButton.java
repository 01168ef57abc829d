package com.gallevex.bean.infoflow.datastruct;

/**
 * A button of a feed card: type 1 opens url, 2 likes (url holds "true" when liked), 3 comments,
 * 4 shares.
 */
public class CardButton {
    /**
     * 1 opens url, 2 likes, 3 comments, 4 shares; see the class comment.
     */
    public int type;
    public String icon;
    public String text;
    public String url;

    public CardButton() {
    }

    public CardButton(int type, String icon, String text, String url) {
        this.type = type;
        this.icon = icon;
        this.text = text;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    /**
     * For a like button this changes the liked state, since url holds "true" when liked.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
