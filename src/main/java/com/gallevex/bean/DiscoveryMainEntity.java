/*
 * Holds one page of the discovery feed: the feed items, the banners shown with them and a total
 * count. Both lists start as empty ArrayLists, so readers get an empty list rather than null
 * unless a setter stores null.
 */
package com.gallevex.bean;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryMainEntity {
    public int total;
    public List<DiscoveryDynamicEntity> list = new ArrayList<>();
    public List<DiscoverBannerEntity> banners = new ArrayList<>();

    public List<DiscoverBannerEntity> getBanners() {
        return banners;
    }

    public List<DiscoveryDynamicEntity> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setBanners(List<DiscoverBannerEntity> banners) {
        this.banners = banners;
    }

    public void setList(List<DiscoveryDynamicEntity> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
