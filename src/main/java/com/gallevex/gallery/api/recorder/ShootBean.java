/*
 * Mutable holder for one finished shot, passed from the capture screens to the preview or to the
 * caller. It carries the file path, the beauty and filter ids, and a width and height ratio, and
 * nothing is validated.
 */
package com.gallevex.gallery.api.recorder;

/**
 * 拍摄后的实体信息
 */
public class ShootBean {

    public String path;
    public String beautyId;
    public String filterId;

    /**
     * 0 and 0 marks a photo for MeishePreviewActivity and any other pair marks a video; negative
     * values make its setAspectRatio throw.
     */
    public int widthRatio;
    public int heightRatio;

    public ShootBean() {
    }

    public ShootBean(String path, String beautyId, String filterId, int widthRatio, int heightRatio) {
        this.path = path;
        this.beautyId = beautyId;
        this.filterId = filterId;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public String getBeautyId() {
        return beautyId;
    }

    public String getFilterId() {
        return filterId;
    }

    public int getHeightRatio() {
        return heightRatio;
    }

    public String getPath() {
        return path;
    }

    public int getWidthRatio() {
        return widthRatio;
    }

    public void setBeautyId(String beautyId) {
        this.beautyId = beautyId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }
}
