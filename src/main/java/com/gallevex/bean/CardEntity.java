/*
 * Holds a home banner card's key, image and link as plain fields with read-only getters.
 */
package com.gallevex.bean;

/**
 * A home banner card.
 */
public class CardEntity {
    public String key;
    public String image;
    public String url;

    public String getKey() {
        return key;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
