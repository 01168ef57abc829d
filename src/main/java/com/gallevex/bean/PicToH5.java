/*
 * Carries an image URL with an int type and a related id, plus an optional asset id, as one plain
 * object.
 */
package com.gallevex.bean;

public class PicToH5 {
    public String imageUrl;//图片url
    public int type;
    public String id;//成长记录id/成就id
    public String assetId;

    /**
     * Leaves type at 0 and every string null.
     */
    public PicToH5() {

    }
    /**
     * Delegates to the four-argument constructor, so assetId stays null when an object is built
     * this way.
     */
    public PicToH5(String imageUrl, int type, String id) {
        this(imageUrl, type, id, null);
    }

    public PicToH5(String imageUrl, int type, String id, String assetId) {
        this.imageUrl = imageUrl;
        this.type = type;
        this.id = id;
        this.assetId = assetId;
    }

    public String getAssetId() {
        return assetId;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }
}
