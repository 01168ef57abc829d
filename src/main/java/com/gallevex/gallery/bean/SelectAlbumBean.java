package com.gallevex.gallery.bean;

import java.io.Serializable;

/**
 * Serializable holder for an album choice: category name and id, a total count and an image URL.
 * Each is read and written through plain accessors with no checks.
 */
public class SelectAlbumBean implements Serializable {

    public String cateName;
    public int total;
    public String cateId;
    public String imgUrl;

    public String getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getTotal() {
        return total;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
