/*
 * Holds the data for one topic page: the topic itself in cate, a page type, a share URL and the
 * feed items under the topic. The items list starts as an empty ArrayList, so it is null only if
 * setList is given null.
 */
package com.gallevex.bean;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryThemePageEntity {

    public int type;
    public DiscoveryThemeEntity cate;
    public String shareUrl;
    public List<DiscoveryDynamicEntity> list = new ArrayList<>();

    public DiscoveryThemeEntity getCate() {
        return cate;
    }

    public List<DiscoveryDynamicEntity> getList() {
        return list;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getType() {
        return type;
    }

    public void setCate(DiscoveryThemeEntity cate) {
        this.cate = cate;
    }

    public void setList(List<DiscoveryDynamicEntity> list) {
        this.list = list;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setType(int type) {
        this.type = type;
    }


}
