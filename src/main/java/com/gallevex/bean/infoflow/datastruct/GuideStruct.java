/*
 * Holds one guide entry as five string fields with matching getters and setters, plus a toString
 * that prints every field in quotes.
 */
package com.gallevex.bean.infoflow.datastruct;

public class GuideStruct {
    /*"urlType":"guide",
     "from":"官方",
     "typeId":1400
     */

    public String url;
    public String urlType;
    public String from;

    public String img;
    /**
     * Kept as a String even though the sample above shows typeId as a number.
     */
    public String typeId;

    public String getFrom() {
        return from;
    }

    public String getImg() {
        return img;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    /**
     * A null field prints as 'null' inside the quotes, so an unset field and the text null look
     * the same in logs.
     */
    @Override
    public String toString() {
        return "GuideStruct{" +
                "url='" + url + '\'' +
                ", urlType='" + urlType + '\'' +
                ", from='" + from + '\'' +
                ", img='" + img + '\'' +
                ", typeId='" + typeId + '\'' +
                '}';
    }
}
