/*
 * Holds update information as six string fields with getters and setters: a version name, a title,
 * a description, an update-type code, a download URL and a time string.
 */
package com.gallevex.bean.infoflow;

public class UpGradeEntity {
    public String versionName;        //版本号
    public String updateTitle;   //升级标题
    public String updateContent;    //升级说明
    /**
     * Being a string, updateType must be compared with "0" or "1" as text, not as an int.
     */
    public String updateType;       //升级类型 0 自动升级  1 手动升级
    public String url;            //APP下载地址
    /**
     * A string here, unlike the int time fields in the feed classes.
     */
    public String time;

    public String getTime() {
        return time;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getUpdateTitle() {
        return updateTitle;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public void setUpdateTitle(String updateTitle) {
        this.updateTitle = updateTitle;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * Prints every field unquoted, so a null field and the text "null" look the same.
     */
    @Override
    public String toString() {
        return "UpGradeEntity{" +
                "versionName=" + versionName +
                ", updateTitle=" + updateTitle +
                ", updateContent=" + updateContent +
                ", updateType=" + updateType +
                ", url=" + url +
                ", time=" + time +
                '}';
    }
}
