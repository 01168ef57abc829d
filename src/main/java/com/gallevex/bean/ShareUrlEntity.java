/*
 * Holds the set of URLs the app opens or shares, one public string per destination, with getters,
 * setters and a debug toString. Every field starts null and stays null unless set, so each caller
 * must check the one it uses.
 */
package com.gallevex.bean;

/**
 * url分享
 */
public class ShareUrlEntity {
    /**
     * The fields are independent of each other, so setting one changes no other.
     */
    public String shopUrl;//商城
    public String familyPortraitUrl;//家庭画像课程（海报分享）
    public String familyPortraitCourseUrl;//家庭画像课程（分享内容）
    public String contactUrl;//联系客服
    public String appHelpUrl;//使用帮助(外)
    public String shopIndexUrl;//商城主页
    public String appDownloadUrl;//通话页（下载app分享）
    public String appCommonUrl;//通用的h5
    public String relationUrl;//关系
    public String gameCenterUrl;//游戏中心

    /**
     * This getter sits above the field it returns; Java resolves fields anywhere in the class, so
     * the order has no effect.
     */
    public String getChatRoomUrl() {
        return chatRoomUrl;
    }

    public String chatRoomUrl;//聊天室

    public String getAppCommonUrl() {
        return appCommonUrl;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public String getAppHelpUrl() {
        return appHelpUrl;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public String getFamilyPortraitCourseUrl() {
        return familyPortraitCourseUrl;
    }

    public String getFamilyPortraitUrl() {
        return familyPortraitUrl;
    }

    public String getGameCenterUrl() {
        return gameCenterUrl;
    }

    public String getRelationUrl() {
        return relationUrl;
    }

    public String getShopIndexUrl() {
        return shopIndexUrl;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public void setAppCommonUrl(String appCommonUrl) {
        this.appCommonUrl = appCommonUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setAppHelpUrl(String appHelpUrl) {
        this.appHelpUrl = appHelpUrl;
    }

    public void setChatRoomUrl(String chatRoomUrl) {
        this.chatRoomUrl = chatRoomUrl;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public void setFamilyPortraitCourseUrl(String familyPortraitCourseUrl) {
        this.familyPortraitCourseUrl = familyPortraitCourseUrl;
    }

    public void setFamilyPortraitUrl(String familyPortraitUrl) {
        this.familyPortraitUrl = familyPortraitUrl;
    }

    public void setGameCenterUrl(String gameCenterUrl) {
        this.gameCenterUrl = gameCenterUrl;
    }

    public void setRelationUrl(String relationUrl) {
        this.relationUrl = relationUrl;
    }

    public void setShopIndexUrl(String shopIndexUrl) {
        this.shopIndexUrl = shopIndexUrl;
    }

    public void setShopUrl(String shopUrl) {
        this.shopUrl = shopUrl;
    }

    /**
     * Prints all eleven URL fields, each quoted, for logging; a null field appears as the text
     * null.
     */
    @Override
    public String toString() {
        return "CommonUrlEntity{" +
                "shopUrl='" + shopUrl + '\'' +
                ", familyPortraitUrl='" + familyPortraitUrl + '\'' +
                ", familyPortraitCourseUrl='" + familyPortraitCourseUrl + '\'' +
                ", contactUrl='" + contactUrl + '\'' +
                ", appHelpUrl='" + appHelpUrl + '\'' +
                ", shopIndexUrl='" + shopIndexUrl + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", appCommonUrl='" + appCommonUrl + '\'' +
                ", relationUrl='" + relationUrl + '\'' +
                ", gameCenterUrl='" + gameCenterUrl + '\'' +
                ", chatRoomUrl='" + chatRoomUrl + '\'' +
                '}';
    }
}
